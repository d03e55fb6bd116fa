/*
 * Forwards each result-row click to the activity, which reads the row's SearchResult tag and opens
 * the reader.
 */
package com.sollario.psreadersdk.activity.search;

import android.view.View;

public final class ResultClickListener implements View.OnClickListener {
    public final PSSearchActivity activity;

    public ResultClickListener(PSSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onResultClicked(view);
    }
}
