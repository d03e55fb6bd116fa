/*
 * Wraps one deferred view change as a Runnable: action 0 tints the view with value via
 * PSStylingManager.tintView, and any other action passes value to setVisibility, so there it must
 * be a visibility constant.
 */
package com.sollario.reader_sdk.component.styling;

import android.view.View;

import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity;

public final class ViewActionRunnable implements Runnable {

    public final int action;
    public final View view;
    public final int value;

    /**
     * Parameters arrive as view, value, action, an order that differs from the field declarations.
     */
    public ViewActionRunnable(View view, int value, int action) {
        this.action = action;
        this.view = view;
        this.value = value;
    }

    //Runnable implementation
    @Override
    public final void run() {
        switch (action) {
            case 0:
                PSStylingManager.tintView(value, view);
                break;

            case 1:
                view.setVisibility(value);
                break;

            default:
                int defaultState = PublishedEditionReaderActivity.DEFAULT_STATE;
                view.setVisibility(value);
                break;
        }
    }
}
