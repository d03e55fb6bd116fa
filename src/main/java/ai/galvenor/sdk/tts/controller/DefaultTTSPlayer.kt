/*
 * Bridges a web view's JavaScript and the presenter in both directions. The constructor registers
 * two JavaScript interfaces on the player's web view. Page messages, either JSON strings or a
 * height, arrive on a non-UI thread and are handed to the presenter as tasks posted to the main
 * looper. In the other direction, error scripts and arbitrary scripts are evaluated in the page
 * through the shared JSContext.
 */
package ai.galvenor.sdk.tts.controller

import ai.galvenor.sdk.internal.JSContext
import ai.galvenor.sdk.TrinityException
import ai.galvenor.sdk.internal.ErrorLogger
import ai.galvenor.sdk.internal.JSScripts
import ai.galvenor.sdk.internal.Logger
import ai.galvenor.sdk.internal.events.PlayerEvent
import ai.galvenor.sdk.internal.extension.jsonObjectToMap
import ai.galvenor.sdk.tts.LoadConfigTask
import ai.galvenor.sdk.tts.PostedAction
import ai.galvenor.sdk.tts.GalveNorPresenter
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import org.json.JSONObject

internal class DefaultTTSPlayer(
    internal val jsContext: JSContext,
    private val presenter: GalveNorPresenter
) : TTSPlayerController, ErrorLogger {

    /**
     * The names given here are the global objects the page script calls, e.g.
     * trinityPostMessageListener.postMessage(json); renaming them breaks the page side.
     */
    init {
        jsContext.player.webView.apply {
            addJavascriptInterface(WebAppInterface(), "trinityPostMessageListener")
            addJavascriptInterface(TrinitySizeInterface(), "trinityResizeListener")
        }
    }

    inner class WebAppInterface {

        @JavascriptInterface
        fun postMessage(jsonData: String) {
            // JavascriptInterface methods run off the main thread, so all presenter work is posted
            // to the main looper rather than done here.
            try {
                Logger.log("GalveNorPresenter", "onPostMessage: $jsonData")

                val json = JSONObject(jsonData).jsonObjectToMap()
                // An event is built only when data is a map whose value map holds a string action;
                // otherwise event is null but the raw JSON is still posted.
                val event = (json["data"] as? Map<String, Any>)?.run {
                    val value = this["value"] as? Map<String, Any>
                    val action = value?.get("action") as? String
                    if (value != null && action != null) PlayerEvent(this, value, action) else null
                }
                Handler(Looper.getMainLooper()).post(LoadConfigTask(0, presenter, json, event))
            } catch (e: Exception) {
                // Malformed JSON is reported through the presenter's logger, and nothing happens
                // if that logger is null.
                presenter.errorLogger?.logError(TrinityException.JSONParserException("could not parse message from JS", e))
            }
        }
    }

    inner class TrinitySizeInterface {
        @JavascriptInterface
        fun postMessage(height: Float) {
            Handler(Looper.getMainLooper()).post(PostedAction(presenter, height))
        }
    }

    override fun logError(error: TrinityException) {
        try {
            // Failures here are only written to logcat and swallowed, so logging an error never
            // throws to the caller.
            val script = JSScripts.getScript(error)
            jsContext.evaluateScript(script, null)
        } catch (e: Exception) {
            e.message?.run { Log.e("JS-INTERFACE", this) }
            e.printStackTrace()
        }
    }

    @Throws(TrinityException.JSEvaluateException::class)
    fun evaluateJS(script: String) {
        try {
            jsContext.evaluateScript(script, null)
        } catch (e: Exception) {
            // Every evaluation failure is rethrown as JSEvaluateException with the original
            // exception kept as its cause.
            throw TrinityException.JSEvaluateException("fail to evaluate JS", e)
        }
    }
}
