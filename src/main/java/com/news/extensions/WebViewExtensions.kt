/*
 * Sets up WebViews so that link navigation goes through Launcher and page loads are reported, and
 * loads HTML strings either as Base64 data or against a base URL. createClient replaces the view's
 * WebViewClient, so call it before loading content whose link handling or load callback matters.
 */
package com.news.extensions

import android.util.Base64
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.lorsavan.utils.Launcher
import com.lorsavan.utils.Logger

import java.nio.charset.StandardCharsets

fun WebView.createClient(fragment: Fragment, openExternally: Boolean) {
    createClient(fragment, openExternally, null)
}

fun WebView.createClient(fragment: Fragment, openExternally: Boolean, listener: OnPageLoadedListener?) {
    webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            listener?.onPageLoaded()
        }

        // Load errors are only logged with the failing URL. Neither the user nor the listener is
        // told.
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            val url = request.url.toString()
            Logger.w(url)
        }

        // Launcher's result decides the outcome: true means the app handled the URL, and false
        // lets the WebView load it itself.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return Launcher.handleUrl(fragment, url, openExternally)
        }

        // This string-based overload is called by older platform versions. It routes through the
        // same Launcher logic.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return Launcher.handleUrl(fragment, url, openExternally)
        }
    }
}

fun WebView.loadHtml(html: String?) {
    if (html == null) return
    // Encoding the UTF-8 bytes as Base64 keeps loadData from misreading characters such as '#' or
    // '%' in raw HTML. The charset in the MIME type tells the view how to decode the bytes.
    val data = html.toByteArray(StandardCharsets.UTF_8)
    val base64 = Base64.encodeToString(data, Base64.DEFAULT)
    loadData(base64, "$MIME_TYPE; charset=${StandardCharsets.UTF_8.name()}", BASE64)
}

fun WebView.loadHtmlWithUrl(html: String?, url: String) {
    if (html == null) return
    // The base URL lets relative links and resources resolve against url. The history URL is
    // passed as null.
    loadDataWithBaseURL(url, html, MIME_TYPE, StandardCharsets.UTF_8.name(), null)
}

private const val MIME_TYPE = "text/html"
private const val BASE64 = "base64"
