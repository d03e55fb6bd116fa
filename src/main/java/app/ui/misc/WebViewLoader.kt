/*
 * Loads content into the controller's webView. Mode 0 treats payload as a URL. Any other mode
 * treats it as HTML, encodes it as UTF-8 and unpadded Base64, and loads it as base64 data.
 */
package app.ui.misc

import android.util.Base64
import com.velsarix.android.appmessages.AppMessageController

class WebViewLoader(
    val host: AppMessageController,
    val payload: String,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> host.webView.loadUrl(payload)
            else -> host.webView.loadData(
                Base64.encodeToString(payload.toByteArray(Charsets.UTF_8), Base64.NO_PADDING),
                "text/html; charset=utf-8",
                "base64"
            )
        }
    }
}
