/*
 * Describes one JSON message from page script. The type and promiseId fields are required, and
 * data defaults to null.
 */
package com.velsarix.android.webview

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal data class WebviewMessage(
    val type: String,
    val data: JsonObject? = null,
    val promiseId: String,
)
