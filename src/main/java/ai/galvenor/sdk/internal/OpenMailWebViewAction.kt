package ai.galvenor.sdk.internal

import android.content.Context

/**
 * Opens a mailto link clicked in the player page.
 */
internal interface OpenMailWebViewAction {
    /**
     * url is the whole mailto link; the default parses it as the intent data.
     */
    fun open(context: Context, url: String)
}
