/*
 * Maps view clicks in the notifications fragment to one of its actions, selected by kind.
 */
package com.evrerel.flagship.features.notification;

import android.content.Context;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationsFragmentClickListener implements View.OnClickListener {
    // Selects which fragment action this listener performs
    public final int kind;
    public final NotificationsFragment fragment;

    public NotificationsFragmentClickListener(NotificationsFragment notificationsFragment, int kind) {
        this.kind = kind;
        this.fragment = notificationsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
            // Kinds 0 and 1 act only when the system reports notifications enabled for this app;
            // otherwise the click does nothing, e.g. after the user has blocked them.
            case 1: {
                Context requireContext = this.fragment.requireContext();
                if (NotificationManagerCompat.from(requireContext).areNotificationsEnabled()) {
                    this.fragment.updateAlertsState();
                }
                return;
            }
            case 2:
                this.fragment.onActionButtonClick();
                return;
            // Any other kind updates the alert state without the system notification check.
            default:
                this.fragment.updateAlertsState();
                return;
        }
    }
}
