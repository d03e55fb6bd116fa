package com.evrerel.flagship.features.notification;

import kotlin.jvm.functions.Function1;

/** Clears every stored alert of the given manager. */
public final class NotificationsFragment$clearAllNotifications$1 implements Function1 {
    /**
     * Holds no state, so one shared instance serves every call.
     */
    public static final NotificationsFragment$clearAllNotifications$1 INSTANCE = new NotificationsFragment$clearAllNotifications$1();

    @Override
    public final Object invoke(Object manager) {
        return ((AlertManager) manager).getAlertsObservable();
    }
}
