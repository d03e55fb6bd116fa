/*
 * Runs one of two fragment actions as a Kotlin no-argument function: opening the system
 * notification settings for this app, or calling updateAlertsState.
 */
package com.evrerel.flagship.features.notification;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NotificationSettingsAction implements Function0 {
    // 0 opens the system notification settings, any other value updates the fragment
    public final int kind;
    public final NotificationsFragment fragment;

    public NotificationSettingsAction(NotificationsFragment notificationsFragment, int kind) {
        this.kind = kind;
        this.fragment = notificationsFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                // The package extra opens the settings page for this app rather than the global
                // list.
                this.fragment.startActivity(intent.putExtra("android.provider.extra.APP_PACKAGE",
                        this.fragment.requireContext().getPackageName()));
                break;
            }
            default:
                this.fragment.updateAlertsState();
                break;
        }
        // Always returns Unit, the value Kotlin callers of a Function0 expect when there is no
        // result.
        return Unit.INSTANCE;
    }
}
