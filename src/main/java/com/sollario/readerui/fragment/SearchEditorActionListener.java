/*
 * Editor-action listener that runs a search on a SearchFragment when the IME_NULL action arrives
 * with its key event. It returns false in every case, so the event is never marked as consumed and
 * the view's default handling still runs. Any throwable is reported as a ContentException tagged
 * "SearchFragment".
 */
package com.sollario.readerui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.readerui.component.NewsstandManager;

public final class SearchEditorActionListener
    implements TextView.OnEditorActionListener {
    public final SearchFragment fragment;

    public SearchEditorActionListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_NULL) {
            try {
                // Only key-down triggers the search, so one key press does not search again on
                // release; a null key event throws here and is reported by the catch.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    fragment.doSearch();
                }
            } catch (Throwable th) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, "SearchFragment");
                contentException.setInternalException(th);
                NewsstandManager.Companion.reportException(contentException);
            }
        }
        return false;
    }
}
