/*
 * Callback for opening the reader from a search result. Both outcomes hide the activity's progress
 * bar, and a failure is also passed to the activity's content error handling. Exceptions thrown by
 * either step are wrapped and reported instead of reaching the reader loader.
 */
package com.sollario.psreadersdk.activity.search;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ContentException;

class SearchReaderLoadListener implements ReaderLoadListener {
    public final PSSearchActivity activity;

    public SearchReaderLoadListener(PSSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void failed(ContentException reason) {
        try {
            activity.hideProgressBar();
            // The progress bar is hidden first, so the spinner stops even if onContentException
            // throws.
            activity.onContentException(reason);
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public final void loaded() {
        try {
            activity.hideProgressBar();
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }
}
