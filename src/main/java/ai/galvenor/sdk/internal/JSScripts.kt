package ai.galvenor.sdk.internal

import ai.galvenor.sdk.TrinityException
import org.json.JSONObject

/**
 * Scripts the SDK runs in the player page.
 */
internal object JSScripts {
    /**
     * Reports a native error to the player page.
     */
    fun getScript(error: TrinityException): String {
        // JSONObject escapes quotes and newlines in the message; a null message goes in as an
        // empty string.
        val payload = JSONObject()
            .put("type", error.javaClass.simpleName)
            .put("message", error.message ?: "")
        return "window.postMessage({type: '__TRINITY_TTS__', value: {action: 'nativeError', message: $payload}}, '*');"
    }
}
