/*
 * Runs JavaScript in the player's WebView and passes each result string to the optional callback.
 */
package ai.galvenor.sdk

import ai.galvenor.sdk.internal.JSContext

import android.webkit.ValueCallback

public class PlayerJsContext(override val player: TrinityPlayerView) : JSContext {
    override fun evaluateScript(script: String, callback: ValueCallback<String>?) {
        player.webView.evaluateJavascript(script, callback)
    }
}
