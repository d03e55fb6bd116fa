/*
 * Settles a JavaScript promise in the bridge's WebView. It calls _pnResolveMessageTransaction with
 * the promise id and the value as the result (action 0) or as the error (any other action), with
 * the other slot null.
 */
package app.webview

import com.velsarix.android.webview.PromiseBridge

internal class WebViewPromiseTask(val holder: PromiseBridge, val promiseId: String, val resultValue: String?, val action: Int): java.lang.Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // Result case
                holder.getWebView().evaluateJavascript(String.format("javascript:_pnResolveMessageTransaction('%s','%s', null)", jsString(promiseId), jsString(resultValue)), null)
            }
            else -> {
                // Error case
                holder.getWebView().evaluateJavascript(String.format("javascript:_pnResolveMessageTransaction('%s', null, '%s')", jsString(promiseId), jsString(resultValue)), null)
            }
        }
    }

    private fun jsString(value: String?): String {
        val text = value.toString()
        val sb = StringBuilder(text.length)
        for (c in text) {
            if ((c in 'a'..'z') || (c in 'A'..'Z') || (c in '0'..'9') || c == ' ' || c == '_' || c == '-' || c == '.' || c == ',' || c == ':') {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.code))
            }
        }
        return sb.toString()
    }

}
