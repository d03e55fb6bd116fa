/*
 * A dialog click listener whose action is chosen by the mode fixed at construction. Mode 0 asks
 * the shared SdkManager to confirm a refresh, mode 1 clears the reader's contents and restarts the
 * app, and any other mode submits an EditText's text to the manager. The view field must fit the
 * mode: an activity for 0 and 1, an EditText otherwise. Each action's failures go to
 * ReaderManager.reportError instead of escaping the click.
 */
package com.sollario.timessdk.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.timessdk.SdkManagerInstance;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final KeyEvent.Callback view;
    public final SdkManager manager;

    public DialogActionListener(KeyEvent.Callback view, SdkManager manager, int mode) {
        this.mode = mode;
        this.view = view;
        this.manager = manager;
    }

    /**
     * Always sets mode 1, so clicks take the reset-and-restart branch, and the activity becomes
     * the view that branch casts back.
     */
    public DialogActionListener(AppCompatActivity appCompatActivity, HandledActionCompleteListener listener, SdkManager sdkManager) {
        this.mode = 1;
        this.manager = sdkManager;
        this.view = appCompatActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                AppCompatActivity activity = (AppCompatActivity) this.view;
                try {
                    // The refresh goes through the process-wide SdkManagerInstance.sdkManager,
                    // while the manager field only feeds the completion listener; if the shared
                    // instance is null the click does nothing.
                    SdkManager sharedManager = SdkManagerInstance.sdkManager;
                    if (sharedManager != null) {
                        sharedManager.confirmRefresh(activity, new HandledActionCompleteListener(activity, manager));
                    }
                } catch (Throwable throwable) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, manager.getClass().getSimpleName(), throwable));
                }
                break;
            case 1:
                AppCompatActivity activityRef = (AppCompatActivity) this.view;
                try {
                    IReaderManager readerManager = manager.readerManager;
                    // With no reader manager or reader, the reset is skipped but the restart below
                    // still runs.
                    if (readerManager != null) {
                        IReader reader = readerManager.getReader();
                        if (reader != null) {
                            reader.resetContents();
                        }
                    }
                    ReaderManager.restartApp(activityRef);
                } catch (Throwable throwable2) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, HandledActionCompleteListener.class.getSimpleName(), throwable2));
                }
                break;
            default:
                // The cast runs before the try block, so here the view must be an EditText or the
                // exception leaves onClick.
                EditText editText = (EditText) this.view;
                try {
                    manager.submitEnteredText(editText.getText().toString());
                } catch (Throwable throwable3) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, manager.getClass().getSimpleName(), throwable3));
                }
                break;
       }
    }
}
