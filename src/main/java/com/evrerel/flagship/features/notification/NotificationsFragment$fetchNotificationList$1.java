package com.evrerel.flagship.features.notification;

import kotlin.jvm.functions.Function1;

/** The stored alerts of the given manager. */
public final class NotificationsFragment$fetchNotificationList$1 implements Function1 {
    /**
     * Holds no state, so one instance is shared by every caller.
     */
    public static final NotificationsFragment$fetchNotificationList$1 INSTANCE = new NotificationsFragment$fetchNotificationList$1();

    @Override
    public final Object invoke(Object manager) {
        // Throws ClassCastException unless the argument is an AlertManager.
        return ((AlertManager) manager).getAlertsSubject();
    }
}
