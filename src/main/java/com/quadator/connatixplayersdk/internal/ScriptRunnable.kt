package com.quadator.connatixplayersdk.internal

import com.quadator.connatixplayersdk.external.ConnatixPlayer

/**
 * Posted to the player's WebView: runs one player API script and hands its result to the
 * listener.
 */
internal class ScriptRunnable(
    private val player: ConnatixPlayer,
    private val script: String,
    private val listener: JSResultListener<String>
) : Runnable {
    override fun run() {
        // evaluateJavascript must run on the WebView's thread; the result comes as a JSON-encoded
        // string, "null" when the script gives none.
        player.playerWebView.evaluateJavascript(script) { result -> listener.onResult(result) }
    }
}
