/*
 * A function object that passes the given WebView to the fragment's createWebPrintJob, then clears
 * isPrinting.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.webkit.WebView

internal class PrintWebViewAction(private val fragment: TemplatePageFragment) : (WebView) -> Unit {

    override fun invoke(webView: WebView) {
        fragment.createWebPrintJob(webView)
        fragment.isPrinting = false
    }

}
