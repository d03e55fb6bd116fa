/*
 * Copies each WebView loading update, a value from 0 to 100, onto the given progress bar.
 */
package com.sollario.timessdk.ui.component.embedding

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

class EmbedWebChromeClient(private val progressBar: ProgressBar) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressBar.progress = newProgress
    }
}
