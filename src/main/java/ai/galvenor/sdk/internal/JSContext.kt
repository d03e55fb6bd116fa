package ai.galvenor.sdk.internal

import ai.galvenor.sdk.TrinityPlayerView
import android.webkit.ValueCallback

/**
 * Runs scripts in the player page.
 */
interface JSContext {
    val player: TrinityPlayerView

    /**
     * callback may be null when the script's result is not needed.
     */
    fun evaluateScript(script: String, callback: ValueCallback<String>?)
}
