/*
 * Schedules notifications through an AlertManager as a Kotlin function that returns an Rx
 * observable.
 */
package com.evrerel.flagship.features.notification;

import com.evrerel.flagship.content.notifications.NotificationData;

import java.util.List;

import kotlin.jvm.functions.Function1;

import rx.Observable;
import rx.internal.operators.OnSubscribeFromIterable;

public final class AlertNotificationFunction implements Function1 {
    // 0 schedules every notification of a list, any other value schedules a single one
    public final int kind;
    public final AlertManager manager;

    public AlertNotificationFunction(AlertManager alertManager, int kind) {
        this.kind = kind;
        this.manager = alertManager;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0: {
                Iterable iterable = (List) p1;
                // Each list element becomes one emission; an empty list completes at once, so
                // toList still emits one empty list.
                Observable observable = Observable.unsafeCreate(new OnSubscribeFromIterable<>(iterable));
                AlertNotificationFunction scheduleFunction = new AlertNotificationFunction(this.manager, 1);
                // Every element goes through a kind-1 instance that calls scheduleNotification,
                // and toList gathers the scheduled results into one list emitted after all of them
                // complete.
                return observable.flatMap(new Function1Adapter(scheduleFunction, 7)).toList();
            }
            default:
                return this.manager.scheduleNotification((NotificationData) p1);
        }
    }
}
