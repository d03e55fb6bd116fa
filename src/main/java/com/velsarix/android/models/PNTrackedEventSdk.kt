/*
 * Serializable record of SDK details; only libraryVersion is renamed, to the JSON key
 * library_version.
 */
package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNTrackedEventSdk (
    val name: String,
    val version: String,
    val library: String,
    @SerialName("library_version") val libraryVersion: String
)
