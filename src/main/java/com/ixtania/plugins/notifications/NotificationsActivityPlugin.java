/*
 * Main-screen notification plugin: refreshAlerts and onResume both fetch the shared AlertsManager
 * and call its static refresh, while isNotificationServiceEnabled asks NotificationService for its
 * notifications, passing a null context.
 */
package com.ixtania.plugins.notifications;

import com.selrator.notifications.AlertsManager;
import com.selrator.notifications.NotificationService;
import com.evrerel.plugins.MainActivityPlugin;

public class NotificationsActivityPlugin extends MainActivityPlugin {

    @Override
    public final void refreshAlerts() {
        AlertsManager.getInstance();
        AlertsManager.refresh();
        throw null;
    }

    @Override
    public final boolean isAlertsEnabled() {
        throw null;
    }

    @Override
    public final boolean isNotificationServiceEnabled() {
        NotificationService.getNotifications(null);
        throw null;
    }

    @Override
    public final void onResume() {
        AlertsManager.getInstance();
        AlertsManager.refresh();
        throw null;
    }
}
