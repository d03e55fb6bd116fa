package com.ixtania.pushnotifications;

import com.selrator.notifications.DefaultNotificationBuilderProvider;

import java.text.SimpleDateFormat;

public class PushNotificationService {
    public static PushNotificationService instance;
    public PushAlertsStorage alertsStorage;
    public SimpleDateFormat dateFormat;
    public DefaultNotificationBuilderProvider notificationBuilderProvider;
    public PushNotificationFactory notificationFactory;
}
