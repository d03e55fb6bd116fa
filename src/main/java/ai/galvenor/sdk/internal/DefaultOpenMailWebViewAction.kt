package ai.galvenor.sdk.internal

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Hands the mailto link to a mail app.
 */
internal class DefaultOpenMailWebViewAction : OpenMailWebViewAction {
    override fun open(context: Context, url: String) {
        // SENDTO with a mailto URI limits the choice to mail apps; NEW_TASK allows non-activity
        // contexts.
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
