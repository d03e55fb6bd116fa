/*
 * Declares an empty marker interface that adds no members to its implementers.
 */
package com.evrerel.flagship.features.sections

interface FragmentTitle {}
