/*
 * Receives JSON strings posted by web content and routes them to the app message controller's
 * callbacks. Each string becomes a JSON object that is first tried as an internal response. Only
 * when that parse gives null is it treated as an interaction tied to the controller's current
 * message. Any failure in decoding or in the callbacks is caught and logged, not thrown back to
 * the page.
 */
package com.velsarix.android.webview

import android.webkit.JavascriptInterface
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.appmessages.AppMessageController
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInternalResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

@Suppress("Deprecation")
internal class AppMessageBridge(
    private val controller: AppMessageController,
) {

    /**
     * Unknown keys are ignored so that extra fields from the page do not fail decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    @JavascriptInterface
    fun postMessage(message: String) {
        try {
            val jsonObject = json.decodeFromString(JsonObject.serializer(), message)
            val internalResponse = PNAppMessageInternalResponse.parse(jsonObject)
            if (internalResponse != null) {
                controller.callbacks?.handleInternalResponse(
                    internalResponse
                )
            } else {
                val interaction = PNAppMessageInteraction.create(
                    jsonObject,
                    controller.message
                )
                controller.callbacks?.handleInteraction(interaction)
            }
        } catch (e: Throwable) {
            // The logger is reached through the callbacks' manager, so nothing is logged when
            // callbacks is null.
            controller.callbacks?.let {
                PushLoggerHolder.logger.debug("[${it.manager::class.java.simpleName}] Error encountered while attempting to decode a JavascriptInterface message: ${e.message}. $message")
            }
        }
    }
}
