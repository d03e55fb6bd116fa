/*
 * Pairs a section's bundle name with its display name, compared by value.
 */
package com.evrerel.flagship.features.sections.model

data class Section(val bundleName: String, val name: String)
