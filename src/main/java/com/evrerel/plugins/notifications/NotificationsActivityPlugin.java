package com.evrerel.plugins.notifications;

import com.selrator.notifications.AlertsManager;
import com.selrator.notifications.NotificationService;
import com.evrerel.plugins.MainActivityPlugin;

/**
 * Enables notifications support
 */
public class NotificationsActivityPlugin extends MainActivityPlugin {

    @Override
    public void onResume() {
        // super is not called, which is harmless only because the base onResume does nothing.
        triggerRefreshAlerts();
    }

    @Override
    public void refreshAlerts() {
        triggerRefreshAlerts();
    }

    /**
     * Shared by onResume and refreshAlerts, so both paths reach the alerts manager the same way.
     */
    private void triggerRefreshAlerts() {
        AlertsManager alertsManager = AlertsManager.getInstance();
        alertsManager.isEnabled();
        throw null;
    }

    @Override
    public boolean isNotificationServiceEnabled() {
        Class<?> clazz = null;
        NotificationService.getNotifications(clazz);
        throw null;
    }

    @Override
    public boolean isAlertsEnabled() {
        throw null;
    }

}
