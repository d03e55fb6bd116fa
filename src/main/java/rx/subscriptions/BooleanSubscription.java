package rx.subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.functions.Action0;

/**
 * Represents a Subscription that can be checked for status.
 */
public final class BooleanSubscription implements Subscription {

    /** The action to run on unsubscription; {@link #b} once unsubscribed. */
    public final AtomicReference<Action0> a;

    /** Marker action stored once this subscription is unsubscribed. */
    public static final Action0 b = new Action0() {
        @Override
        public void call() {
            // deliberate no-op
        }
    };

    public BooleanSubscription() {
        this.a = new AtomicReference<Action0>();
    }

    public BooleanSubscription(Action0 action) {
        this.a = new AtomicReference<Action0>(action);
    }

    @Override
    public boolean isUnsubscribed() {
        return a.get() == b;
    }

    @Override
    public void unsubscribe() {
        // Reading first skips the write once already unsubscribed. getAndSet lets exactly one
        // caller see the previous action, so it runs at most once.
        Action0 action0 = a.get();
        if (action0 != b) {
            action0 = a.getAndSet(b);
            // Null means no action was supplied. b means another thread won the swap.
            if (action0 != null && action0 != b) {
                action0.call();
            }
        }
    }
}
