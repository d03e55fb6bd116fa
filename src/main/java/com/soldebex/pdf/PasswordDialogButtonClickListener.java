package com.soldebex.pdf;

import android.view.View;

/**
 * Listener for when password dialog button has been clicked and
 * a password is attempted.
 */
final class PasswordDialogButtonClickListener implements View.OnClickListener {
    /**
     * Holds the show listener so the click can reach the password dialog it was built for.
     */
    private PasswordDialogShowListener owner;

    /**
     * The owner is dereferenced on every click, so it must not be null.
     */
    public PasswordDialogButtonClickListener(PasswordDialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Each click on the positive button starts a password attempt on the owning dialog.
        PDFViewCtrl.PasswordDialog.attemptPassword(owner.passwordDialog);
    }
}
