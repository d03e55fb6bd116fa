/*
 * Settles JavaScript promises from native code. Each result is encoded as a JSON string and
 * passed, with the promise id and a resolve-or-reject flag, to a WebViewPromiseTask that runs on
 * the main thread. Subclasses supply the WebView through getWebView().
 */
package com.velsarix.android.webview

import android.webkit.WebView
import com.velsarix.android.PNHelpers
import com.velsarix.android.extensions.toJsonObject
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import app.webview.WebViewPromiseTask

internal abstract class PromiseBridge {
    abstract fun getWebView(): WebView

    fun rejectPromise(promiseId: String, error: String?) {
        val map = mapOf<String, Any?>("error" to error)
        val jsonObject = map.toJsonObject()
        // The error text is sent inside an object under the key error, not as a bare string.
        val jsonString = Json.encodeToString(JsonElement.serializer(), jsonObject)

        // 1 selects the rejecting callback
        PNHelpers.runOnMainThread(
            WebViewPromiseTask(this, promiseId, jsonString, 1),
        )
    }

    fun resolvePromise(promiseId: String, map: Map<String, Any?>) {
        // Only String, Number and Boolean values are kept. Anything else, null included, becomes
        // JSON null: mapOf("value" to null, "n" to 2) gives {"value":null,"n":2}, and an empty map
        // gives {}.
        val jsonMap =
            map.mapValues { (_, value) ->
                when (value) {
                    is String -> JsonPrimitive(value)
                    is Number -> JsonPrimitive(value)
                    is Boolean -> JsonPrimitive(value)
                    else -> JsonNull
                }
            }
        val jsonString = Json.encodeToString(MapSerializer(String.serializer(), JsonPrimitive.serializer()), jsonMap)
        // 0 selects the resolving callback
        PNHelpers.runOnMainThread(
            WebViewPromiseTask(this, promiseId, jsonString, 0),
        )
    }
}
