package com.quadator.connatixplayersdk.internal.managers

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.quadator.connatixplayersdk.external.ConnatixPlayer
import com.quadator.connatixplayersdk.external.EventType
import com.quadator.connatixplayersdk.external.PlayerEvent
import org.json.JSONObject

/**
 * The `androidSDKInterface` bridge: the player page reports the events the app listens to.
 */
internal class WebPlayerInterface(private val player: ConnatixPlayer) {

    /**
     * Called on a WebView binder thread; the event is handed to the player's listener on the main
     * thread, and to the holder the player was made with. Data that is not a JSON object is
     * passed as a payload with a single "value" entry.
     */
    @JavascriptInterface
    fun getPlayerEvent(eventName: String, data: String?) {
        // Event names with no matching EventType are dropped.
        val type = EventType.values().firstOrNull { it.eventName == eventName } ?: return
        val payload = HashMap<String, Any?>()
        if (data != null) {
            try {
                // JSONObject throws for arrays, numbers and other non-object text, which then go
                // in under "value"; JSON nulls arrive as JSONObject.NULL.
                val json = JSONObject(data)
                json.keys().forEach { payload[it] = json.get(it) }
            } catch (e: Exception) {
                payload["value"] = data
            }
        }
        // Posted in call order on the main looper.
        Handler(Looper.getMainLooper()).post {
            val event = PlayerEvent(type, payload)
            player.onPlayerEvent?.invoke(event)
            // When holderRef.get() gives null, only the listener gets the event.
            player.holderRef.get()?.onPlayerEvent(event)
        }
    }
}
