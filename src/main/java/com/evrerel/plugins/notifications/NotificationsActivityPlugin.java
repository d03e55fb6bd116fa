/*
 * Ties the alert hooks to AlertsManager and NotificationService: resuming the activity and an
 * explicit refreshAlerts both take the same path, which rebuilds alerts only while AlertsManager
 * reports alerts as enabled. The status queries read the same static state, plus the shared
 * application instance.
 */
package com.evrerel.plugins.notifications;

import com.selrator.BaseApplication;
import com.selrator.notifications.AlertsManager;
import com.selrator.notifications.NotificationService;
import com.evrerel.plugins.MainActivityPlugin;

/**
 * Enables notifications support
 */
public class NotificationsActivityPlugin extends MainActivityPlugin {

    @Override
    public void onResume() {
        triggerRefreshAlerts();
    }

    @Override
    public void refreshAlerts() {
        triggerRefreshAlerts();
    }

    /**
     * The singleton is fetched before the enabled check, but the subject it returns is not kept;
     * the call is made only for its refresh effect.
     */
    private void triggerRefreshAlerts() {
        AlertsManager alertsManager = AlertsManager.getInstance();
        if (AlertsManager.isEnabled()) {
            // Rebuilds the alert list from the stores and publishes it to the subject's observers.
            alertsManager.getAlertsSubject();
        }
    }

    @Override
    public boolean isNotificationServiceEnabled() {
        // The null check comes first so the application instance is never passed as null; both
        // need to be present for true.
        return BaseApplication.instance != null && NotificationService.getNotifications(BaseApplication.instance) != null;
    }

    @Override
    public boolean isAlertsEnabled() {
        return AlertsManager.isEnabled();
    }

}
