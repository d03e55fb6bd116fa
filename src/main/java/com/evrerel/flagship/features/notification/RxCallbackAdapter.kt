/*
 * Adapts one wrapped target to RxJava's Func2 and Action1 interfaces, with kind choosing how the
 * target and value are cast. As a Func2, it calls a PairFunction and returns its Pair. As an
 * Action1, it passes the value to a NotificationsCallback. For kind 1, it instead treats the value
 * as an error and has the fragment's AlertsActivity show it.
 */
package com.evrerel.flagship.features.notification

import com.dorbeza.PairFunction
import rx.Observable
import rx.functions.Action1
import rx.functions.Func2

class RxCallbackAdapter(val target: Any, val kind: Int) : Func2<Any?, Any?, Any>, Action1<Any?> {
    override fun call(first: Any?, second: Any?): Any {
        val f = target as PairFunction
        return f.invoke(first, second) as Pair<*, *>
    }

    // Maps a value to an Observable through the wrapped function
    fun callObservable(value: Any?): Observable<*> {
        // kind 5 wraps any one-argument function; every other kind expects an AlertNotificationFunction.
        when (kind) {
            5 -> return (target as Function1<Any?, *>).invoke(value) as Observable<*>
            6 -> return (target as AlertNotificationFunction).invoke(value) as Observable<*>
            else -> return (target as AlertNotificationFunction).invoke(value) as Observable<*>
        }
    }

    override fun call(value: Any?) {
        when (kind) {
            0 -> (target as NotificationsCallback).invoke(value)
            1 -> {
                // Kind 1 expects the target to be the fragment itself, not a callback.
                val f = target as NotificationsFragment
                val e = value as Throwable
                (f.activity as AlertsActivity).showError(e)
            }
            2 -> (target as NotificationsCallback).invoke(value)
            else -> (target as NotificationsCallback).invoke(value)
        }
    }
}
