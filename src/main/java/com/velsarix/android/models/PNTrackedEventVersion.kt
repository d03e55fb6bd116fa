/*
 * Serializable wrapper holding a single integer version.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNTrackedEventVersion(val version: Int) {
    /**
     * Calling with no arguments gives version 3.
     */
    constructor() : this(3)
}
