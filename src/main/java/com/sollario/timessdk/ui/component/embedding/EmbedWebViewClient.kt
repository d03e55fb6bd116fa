/*
 * Shows the progress bar with its value reset to zero when a page load starts, and hides it when
 * the load finishes; EmbedWebChromeClient fills in the value in between.
 */
package com.sollario.timessdk.ui.component.embedding

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * Handles WebView client events for embed rendering
 */
class EmbedWebViewClient(private val progressBar: ProgressBar) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        progressBar.visibility = View.GONE
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        progressBar.visibility = View.VISIBLE
        progressBar.progress = 0
    }
}
