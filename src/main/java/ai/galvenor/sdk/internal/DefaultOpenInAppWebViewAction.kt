package ai.galvenor.sdk.internal

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Hands the link to the app that views it.
 */
internal class DefaultOpenInAppWebViewAction : OpenInAppWebViewAction {
    override fun open(context: Context, url: String) {
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
