/*
 * Recolors the negative and neutral buttons of a dialog once it is shown, using the
 * alert_btn_color resource from the owning fragment's context.
 */
package com.evrerel.flagship.features.notification;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorbeza.R;

public final class AlertDialogShowListener implements DialogInterface.OnShowListener {
    public final NotificationsFragment fragment;
    public final AlertDialog alertDialog;

    public AlertDialogShowListener(NotificationsFragment notificationsFragment, AlertDialog alertDialog) {
        this.fragment = notificationsFragment;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Skips the recolor when the fragment has no context, since requireContext below would
        // throw then; both buttons must exist on the dialog.
        if (this.fragment.getContext() != null) {
            AlertDialog alertDialog = this.alertDialog;
            alertDialog.getButton(-2).setTextColor(this.fragment.requireContext().getColor(R.color.alert_btn_color));
            alertDialog.getButton(-3).setTextColor(this.fragment.requireContext().getColor(R.color.alert_btn_color));
        }
    }
}
