/*
 * Consumes every touch on the view it is attached to and shows the no-edition search error toast.
 * Because it returns true, the view never handles the touch itself.
 */
package com.sollario.psreadersdk.activity.search;

import android.view.MotionEvent;
import android.view.View;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.util.PSUtils;

public final class NoEditionTouchListener implements View.OnTouchListener {
    public final PSSearchActivity activity;

    public NoEditionTouchListener(PSSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        PSUtils.displayToast(activity, activity.getString(R.string.error_search_noEdition));
        return true;
    }
}
