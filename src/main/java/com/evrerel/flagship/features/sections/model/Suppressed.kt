/*
 * An Item subclass that adds no fields or behaviour of its own.
 */
package com.evrerel.flagship.features.sections.model

class Suppressed : Item()
