/*
 * Runs one UI action on a TemplateWebViewFragment, chosen by the integer action code given at
 * construction. Codes 0 to 9 show the progress view, show, hide or reload content, recalculate the
 * web view, reveal it, or hide the parent PageFragment's progress bar. Codes 4 and 7, 5 and 8, and
 * 6 and 9 do the same thing. Any other code clears the pending scroll flag and lifts touch
 * blocking.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.view.View
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.page.PageFragment

class TemplateWebViewTask(
    val fragment: TemplateWebViewFragment,
    val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                try {
                    // An exception here is reported to ReaderManager instead of escaping the
                    // runnable.
                    fragment.progressView?.visibility = View.VISIBLE
                } catch (e: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplateWebViewFragment", e))
                }
            }
            1 -> {
                fragment.showContent()
            }
            2 -> {
                fragment.hideContent()
            }
            3 -> {
                fragment.reloadContent()
            }
            4 -> {
                try {
                    // The !! throws if webView is null, and the catch turns that into a reported
                    // error.
                    fragment.webView!!.forceCalculate()
                } catch (e: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplateWebViewFragment", e))
                }
            }
            5 -> {
                fragment.showHideWebView(show = true)
            }
            6 -> {
                (fragment.parentFragment as? PageFragment)?.hideProgressBar()
            }
            7 -> {
                try {
                    fragment.webView!!.forceCalculate()
                } catch (e: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplateWebViewFragment", e))
                }
            }
            8 -> {
                fragment.showHideWebView(show = true)
            }
            9 -> {
                (fragment.parentFragment as? PageFragment)?.hideProgressBar()
            }
            else -> {
                // The pending scroll is cleared and touch blocking lifted only when a web view
                // exists; otherwise this branch does nothing.
                if (fragment.webView != null) {
                    fragment.pendingScroll = false
                    fragment.webView?.setShouldBlockTouch(false)
                }
            }
        }
    }
}
