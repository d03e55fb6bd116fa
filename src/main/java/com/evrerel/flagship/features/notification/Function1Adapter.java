/*
 * Adapts a Kotlin Function1 into an Rx Func1 so it can be passed to operators such as flatMap.
 */
package com.evrerel.flagship.features.notification;

import kotlin.jvm.functions.Function1;

import rx.Observable;
import rx.functions.Func1;

public final class Function1Adapter implements Func1 {
    public final int kind;
    public final Function1 function;

    public Function1Adapter(int kind) {
        this.kind = kind;
        Function1 selected;
        // Kind 1 selects ClearAllAlertsFunction; every other kind falls back to
        // FetchAlertsFunction.
        switch (kind) {
            case 1:
                selected = ClearAllAlertsFunction.INSTANCE;
                break;
            default:
                selected = FetchAlertsFunction.INSTANCE;
                break;
        }
        this.function = selected;
    }

    public Function1Adapter(Function1 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object call(Object obj) {
        // The wrapped function must return an Observable, otherwise this cast throws
        // ClassCastException.
        return (Observable) this.function.invoke(obj);
    }
}
