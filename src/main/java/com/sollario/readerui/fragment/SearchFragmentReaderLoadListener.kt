/*
 * Handles the end of a reader load started by tapping a SearchFragment result. On success or
 * failure it hides the fragment's spinner, and any exception raised while doing so is reported
 * through ReaderManager.reportError instead of being thrown.
 */
package com.sollario.readerui.fragment

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.content.ContentException

internal class SearchFragmentReaderLoadListener(private val fragment: SearchFragment) :
    ReaderLoadListener {
    override fun loaded() {
        try {
            fragment.hideLoading()
        } catch (e: Exception) {
            val ce = ContentException(
                ContentException.Reason.EXCEPTION,
                "SearchFragment"
            )
            ce.setInternalException(e)
            ReaderManager.reportError(ce)
        }
    }

    override fun failed(ex: ContentException) {
        try {
            fragment.hideLoading()
            // After the spinner is hidden, the failure is handed on to the fragment's own
            // content-exception handling.
            fragment.onContentException(ex)
        } catch (e: Exception) {
            val ce = ContentException(
                ContentException.Reason.EXCEPTION,
                "SearchFragment"
            )
            ce.setInternalException(e)
            ReaderManager.reportError(ce)
        }
    }
}
