/*
 * Declares subscribers for the rails of a parallel flow, each of which is a Subscriber to
 * upstream, a Subscription for downstream and a Runnable. Each one keeps the upstream
 * Subscription, a terminal error, and volatile done and cancelled flags. It uses its own
 * AtomicInteger value as a work counter: onError, onComplete and request increment it, and only
 * the caller that finds it at zero goes past the check. A worker callback type takes an index
 * together with a Scheduler.Worker.
 */
package io.reactivex.internal.operators.parallel;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.SchedulerMultiWorkerSupport;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class ParallelRunOn<T> extends ParallelFlowable<T> {
    @Override // io.reactivex.parallel.ParallelFlowable
    public int parallelism() {
        throw null;
    }

    @Override // io.reactivex.parallel.ParallelFlowable
    public void subscribe(Subscriber<? super T>[] subscribers) {
        throw null;
    }
    public abstract static class BaseRunOnSubscriber<T> extends AtomicInteger implements FlowableSubscriber<T>, Subscription, Runnable {
        public Throwable error;
        public int queueIndex;
        public volatile boolean cancelled;
        public volatile boolean done;
        public Subscription upstream;

        @Override // io.reactivex.FlowableSubscriber, org.reactivestreams.Subscriber
        public final void onError(Throwable th) {
            // A second terminal signal can't go downstream, so it goes to the global RxJavaPlugins
            // error handler instead.
            if (this.done) {
                RxJavaPlugins.onError(th);
                return;
            }
            // error is written before the volatile done, so any thread that reads done as true
            // also sees the error.
            this.error = th;
            this.done = true;
            // A nonzero previous value means another call already raised the counter, and this
            // call returns without going further.
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override // io.reactivex.FlowableSubscriber, org.reactivestreams.Subscriber
        public final void onNext(T t) {
            if (this.done) {
                return;
            }
            throw null;
        }

        @Override // org.reactivestreams.Subscriber
        public final void onComplete() {
            if (this.done) {
                return;
            }
            this.done = true;
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override // org.reactivestreams.Subscription
        public final void request(long n) {
            // validate rejects an n of zero or less and reports it to RxJavaPlugins, so no counter
            // change follows.
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.a(null, n);
                if (getAndIncrement() == 0) {
                    throw null;
                }
            }
        }

        @Override // org.reactivestreams.Subscription
        public final void cancel() {
            if (this.cancelled) {
                return;
            }
            // Setting the flag before cancelling upstream makes later cancel calls return at the
            // check above.
            this.cancelled = true;
            this.upstream.cancel();
            throw null;
        }
    }

    public final class MultiWorkerCallback implements SchedulerMultiWorkerSupport.WorkerCallback {
        @Override // io.reactivex.internal.schedulers.SchedulerMultiWorkerSupport.WorkerCallback
        public void onWorker(int index, Scheduler.Worker worker) {
            throw null;
        }
    }

    public static final class RunOnConditionalSubscriber<T> extends BaseRunOnSubscriber<T> {
        @Override // java.lang.Runnable
        public final void run() {
            throw null;
        }

        @Override // io.reactivex.FlowableSubscriber
        public final void onSubscribe(Subscription s) {
            // validate accepts s only while upstream is still null; a second Subscription is
            // cancelled and reported, so upstream is set once.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                throw null;
            }
        }
    }

    public static final class RunOnSubscriber<T> extends BaseRunOnSubscriber<T> {
        @Override // java.lang.Runnable
        public final void run() {
            throw null;
        }

        @Override // io.reactivex.FlowableSubscriber
        public final void onSubscribe(Subscription s) {
            // Uses the same set-once rule as the conditional subscriber's onSubscribe.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                throw null;
            }
        }
    }
}
