/*
 * Cancels the wrapped dialog when any of its buttons is clicked.
 */
package com.evrerel.flagship.features.notification;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AlertDialog alertDialog;

    public DialogCancelListener(AlertDialog alertDialog, int kind) {
        this.kind = kind;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Cancelling, unlike dismissing, also runs the dialog's cancel listener; neither the
        // clicked button nor kind changes the outcome.
        this.alertDialog.cancel();
    }
}
