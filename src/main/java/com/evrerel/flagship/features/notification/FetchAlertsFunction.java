/*
 * Shared function instance that casts its argument to AlertManager and returns that manager's
 * alerts subject.
 */
package com.evrerel.flagship.features.notification;

import kotlin.jvm.functions.Function1;

/** The stored alerts of the given manager. */
public final class FetchAlertsFunction implements Function1 {
    public static final FetchAlertsFunction INSTANCE = new FetchAlertsFunction();

    @Override
    public final Object invoke(Object manager) {
        return ((AlertManager) manager).getAlertsSubject();
    }
}
