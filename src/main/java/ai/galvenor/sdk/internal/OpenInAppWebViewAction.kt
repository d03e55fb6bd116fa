package ai.galvenor.sdk.internal

import android.content.Context

/**
 * Opens a link clicked in the player page.
 */
internal interface OpenInAppWebViewAction {
    /**
     * Implementations may get a non-activity context; the default adds NEW_TASK for that.
     */
    fun open(context: Context, url: String)
}
