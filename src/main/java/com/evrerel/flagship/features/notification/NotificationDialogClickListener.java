/*
 * Handles a dialog button in the notifications screen, either sending the user to the system
 * notification settings for this app or turning all alerts on.
 */
package com.evrerel.flagship.features.notification;

import android.content.DialogInterface;
import android.content.Intent;

import com.selrator.notifications.AlertsManager;

public final class NotificationDialogClickListener implements DialogInterface.OnClickListener {
    // 0 opens the system notification settings, any other value enables alerts
    public final int kind;
    public final NotificationsFragment fragment;

    public NotificationDialogClickListener(NotificationsFragment notificationsFragment, int kind) {
        this.kind = kind;
        this.fragment = notificationsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        NotificationsFragment notificationsFragment = this.fragment;
        switch (this.kind) {
            case 0: {
                // Throws if the fragment has no alert manager, before any activity is started.
                notificationsFragment.getAlertManager().getClass();
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                // The package extra makes the settings screen open on this app's own notification
                // page.
                notificationsFragment.startActivity(intent.putExtra("android.provider.extra.APP_PACKAGE",
                        notificationsFragment.requireContext().getPackageName()));
                return;
            }
            // The alert manager must be an AlertsManager or the cast throws; updateAlertsState is
            // called only after setAllEnabled(true) returns.
            default:
                ((AlertsManager) notificationsFragment.getAlertManager()).setAllEnabled(true);
                notificationsFragment.updateAlertsState();
                return;
        }
    }
}
