/*
 * Serializable record of a system's name, version and model, all stored as strings.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNTrackedEventSystem (
    val name: String,
    val version: String,
    val model: String
)
