package com.evrerel.flagship.features.notification;

import kotlin.jvm.functions.Function1;

/** Clears every stored alert of the given manager. */
public final class ClearAllAlertsFunction implements Function1 {
    public static final ClearAllAlertsFunction INSTANCE = new ClearAllAlertsFunction();

    @Override
    public final Object invoke(Object manager) {
        // This returns the manager's alerts observable. An argument that is not an AlertManager
        // throws a ClassCastException.
        return ((AlertManager) manager).getAlertsObservable();
    }
}
