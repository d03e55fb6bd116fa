/*
 * Adds alert hooks to the base plugin; refreshing does nothing here and both status queries return
 * false.
 */
package com.evrerel.plugins;

public class MainActivityPlugin extends ActivityPlugin {

    public void refreshAlerts() {

    }

    public boolean isNotificationServiceEnabled() {
        return false;
    }

    public boolean isAlertsEnabled() {
        return false;
    }
}
