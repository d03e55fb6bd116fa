/*
 * Declares alert storage: saving a notification or a raw alert map, per-id date lookup, listing,
 * clearing and an on/off flag.
 */
package com.evrerel.flagship.features.notification;

import com.evrerel.flagship.content.notifications.NotificationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public interface AlertDataStore {
    void saveNotification(NotificationData notification);

    void storeAlerts(HashMap alerts);

    Date getAlertDate(String id);

    ArrayList getAll();

    boolean isAlertsEnabled();

    void setAlertsEnabled(boolean enabled);

    void clearAlerts();
}
