/*
 * Declares scheduling, updating and removing of notifications as Rx observables, plus a
 * BehaviorSubject of alerts, which replays its latest value to each new subscriber.
 */
package com.evrerel.flagship.features.notification;

import com.evrerel.flagship.content.notifications.NotificationData;

import java.util.List;

import rx.Observable;
import rx.internal.util.ScalarSynchronousObservable;
import rx.subjects.BehaviorSubject;

public interface AlertManager {

    ScalarSynchronousObservable scheduleNotification(NotificationData notification);

    Observable updateNotification(NotificationData notification);

    Observable removeNotifications(List notifications);

    BehaviorSubject getAlertsSubject();

    Observable getAlertsObservable();
}
