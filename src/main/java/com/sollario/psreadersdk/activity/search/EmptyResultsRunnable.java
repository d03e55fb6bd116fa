/*
 * Runs on the UI handler after a failed search: it empties the result list, redraws it, hides the
 * progress bar and shows the no-results toast. Any exception is wrapped and reported instead of
 * escaping.
 */
package com.sollario.psreadersdk.activity.search;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;
import com.soldebex.pdf.tools.R;

public final class EmptyResultsRunnable implements Runnable {
    public final SearchResultsListener listener;

    public EmptyResultsRunnable(SearchResultsListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        PSSearchActivity activity = listener.activity;
        try {
            // Passing null empties the adapter, so results from an earlier query stop showing.
            activity.adapter.setItems(null);
            activity.adapter.notifyDataSetChanged();
            activity.hideProgressBar();
            PSUtils.displayToast(activity, activity.getString(R.string.search_results_none));
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }
}
