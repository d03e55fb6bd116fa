/*
 * A plain value pairing an application name with its version string.
 */
package com.velsarix.android.models

data class PNEventSourceApplication(
    val name: String,
    val version: String
)
