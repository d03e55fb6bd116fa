/*
 * Receives search results from the content manager on behalf of the activity that created it. A
 * delivered list goes to postResults, which shows it on the UI thread. A failure is first passed
 * to the activity's error handling, then EmptyResultsRunnable is posted to clear the list, hide
 * the progress bar and show the no-results toast.
 */
package com.sollario.psreadersdk.activity.search;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.SearchResult;

import java.util.List;

class SearchResultsListener implements IContentManager.IContentListListener<List<SearchResult>> {
    public final PSSearchActivity activity;

    public SearchResultsListener(PSSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void deliverContent(List<SearchResult> list) {
        try {
            activity.postResults(list);
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public final void failed(ContentException e) {
        try {
            activity.onContentException(e);
            // A null UI handler makes this post throw; the exception is caught below and reported
            // as a content error.
            PSSearchActivity.getUiHandler(activity).post(new EmptyResultsRunnable(this));
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }
}
