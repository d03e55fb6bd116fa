/*
 * Declares a single availability check that implementing types must provide.
 */
package com.evrerel.flagship.features.sections

interface SectionApplication {
    fun isAvailable(): Boolean
}
