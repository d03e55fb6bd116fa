/*
 * Routes a click to one of two PSUtils page handlers, passing the stored listener, dialog and
 * clicked view: branch 0 selects the left-page handler and any other value selects the right-page
 * handler.
 */
package com.sollario.reader_sdk.util;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sollario.reader_sdk.component.listener.PageSelectedListener;

public final class DialogClickHandler implements View.OnClickListener {

    public final PageSelectedListener listener;
    public final AlertDialog dialog;

    public final int branch;

    public DialogClickHandler(PageSelectedListener listener, AlertDialog dialog, int branch) {
        this.branch = branch;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (branch) {
            case 0:
                PSUtils.handleLeftPageClick(this.listener ,this.dialog , v);
                break;
            default:
                PSUtils.handleRightPageClick(this.listener ,this.dialog , v);
                break;
        }
    }
};
