/*
 * Serializable record describing where an event came from: the application, the system and the
 * library, each with its version.
 */
package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNTrackedEventSource (
    val application: String,
    val version: String,
    @SerialName("system_name") val systemName: String,
    @SerialName("system_version") val systemVersion: Int,
    val model: String,
    val library: String,
    @SerialName("library_version") val libraryVersion: String
)
