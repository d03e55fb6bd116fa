/*
 * Passes scroll recalculations from PSObservableWebView and dot taps from DotProgressBar to a
 * TemplateWebViewFragment.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.util.Log
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.observablewebview.PSObservableWebView
import com.sollario.reader_sdk.util.Consts
import com.sollario.reader_sdk.widget.DotProgressBar

class WebViewScrollListener(
    val fragment: TemplateWebViewFragment
) : PSObservableWebView.OnRecalculatedScroll, DotProgressBar.DotListener {

    override fun calculatedScroll(i: Int) {
        fragment.onCalculatedScroll(i)
    }

    override fun clickedDot(i: Int) {
        try {
            // A tap on the dot that is already selected is ignored. A new dot stores its index,
            // marks a scroll as pending and scrolls there, and any error is reported to
            // ReaderManager.
            if (i != fragment.dotIndex) {
                fragment.dotIndex = i
                fragment.pendingScroll = true
                if (Consts.isDebug) {
                    Log.d("zoomtest", "mDotProgressUpdater: scrollToPage")
                }
                fragment.scrollToPage()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplateWebViewFragment", e))
        }
    }
}
