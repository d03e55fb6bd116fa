package com.soldebex.pdf;

import android.content.DialogInterface;
import android.view.View;

/**
 * Attaches the click listener to the dialog's positive button once the dialog is shown.
 */
final class PasswordDialogShowListener implements DialogInterface.OnShowListener {

    /**
     * Package-private so the button's click listener can reach the dialog through its owner.
     */
    final PDFViewCtrl.PasswordDialog passwordDialog;

    /**
     * The ctrl argument is not stored; the dialog is later reached through passwordDialog.ctrl.
     */
    public PasswordDialogShowListener(PDFViewCtrl.PasswordDialog passwordDialog, PDFViewCtrl ctrl) {
        this.passwordDialog = passwordDialog;
    }

    /**
     * Runs on every showing, so each show installs a fresh click listener on the positive button.
     */
    @Override
    public final void onShow(DialogInterface dialog) {
        // The lookup runs twice, so it returns null
        // whenever the first call returned null.
        View positiveButton = passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The listener is attached only in onShow, because a dialog's buttons do not exist before
        // it is shown.
        if (positiveButton != null) {
            // Replacing the click listener stops the button's default dismiss-on-click, so the
            // dialog stays open while the password is checked.
            positiveButton.setOnClickListener(new PasswordDialogButtonClickListener(this));
        }
    }
}
