/*
 * Supplies the alert manager wrapped in a single-value Rx observable.
 */
package com.evrerel.flagship.features.notification;

import rx.internal.util.ScalarSynchronousObservable;

public interface AlertManagerProvider {

    ScalarSynchronousObservable getAlertManager();
}
