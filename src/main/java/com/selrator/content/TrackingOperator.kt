/*
 * Applied to an RxJava 1 stream, call() runs once per subscription. It reports the start at once
 * and the finish exactly once. The finish comes from whichever happens first: onError, onCompleted
 * or unsubscription of the downstream subscriber.
 */
package com.selrator.content

import java.util.concurrent.atomic.AtomicBoolean
import rx.Observable
import rx.Subscriber
import rx.subscriptions.Subscriptions

/**
 * Tells its listener when a stream is subscribed (started) and when it ends, fails or is
 * unsubscribed (finished, once).
 */
class TrackingOperator<T>(val id: String, val listener: TrackListener) : Observable.Operator<T, T> {

    interface TrackListener {
        fun onTaskStarted(id: String)

        fun onTaskFinished(id: String)
    }

    override fun call(child: Subscriber<in T>): Subscriber<in T> {
        // Shared by the three finish paths; compareAndSet lets only the first caller notify, so a
        // completion followed by its unsubscribe reports once.
        val finished = AtomicBoolean(false)
        val finish = {
            if (finished.compareAndSet(false, true)) {
                listener.onTaskFinished(id)
            }
        }
        listener.onTaskStarted(id)
        // Registered on the child so that an unsubscribe with no terminal event still reports the
        // finish.
        child.add(Subscriptions.create { finish() })
        // Passing child to the Subscriber constructor shares its subscription list, so
        // unsubscribing either one unsubscribes both.
        return object : Subscriber<T>(child) {
            override fun onNext(t: T) {
                child.onNext(t)
            }

            override fun onError(e: Throwable) {
                // The listener hears the finish before the error or completion is forwarded
                // downstream.
                finish()
                child.onError(e)
            }

            override fun onCompleted() {
                finish()
                child.onCompleted()
            }
        }
    }
}
