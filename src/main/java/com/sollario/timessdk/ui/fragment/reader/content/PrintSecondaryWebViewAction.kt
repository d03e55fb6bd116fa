/*
 * A function object that starts a web print job for the given WebView through the fragment, then
 * clears the fragment's isPrinting flag.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.webkit.WebView

internal class PrintSecondaryWebViewAction(private val fragment: TemplatePageFragment) : (WebView) -> Unit {

    override fun invoke(webView: WebView) {
        fragment.createWebPrintJob(webView)
        fragment.isPrinting = false
    }

}
