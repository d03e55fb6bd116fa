package rx.subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.internal.subscriptions.SequentialSubscription;
import rx.internal.subscriptions.Unsubscribed;

/**
 * SerialSubscription holds at most one {@link Subscription} that can be replaced by
 * other subscriptions.
 *
 * Replacing the underlying Subscription unsubscribes the previous one.
 */
public final class SerialSubscription implements Subscription {

    public final SequentialSubscription a;

    public SerialSubscription() {
        a = new SequentialSubscription();
    }

    /**
     * Sets the underlying subscription to the specified subscription and
     * unsubscribes the previous one. If this SerialSubscription is already
     * unsubscribed, the given subscription is unsubscribed right away.
     * @param subscription the {@code Subscription} to set, not null
     * @throws IllegalArgumentException if {@code subscription} is null
     */
    public void a(Subscription subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // Retries when another set or unsubscribe changes the held value between get and
        // compareAndSet.
        for (;;) {
            Subscription current = this.a.get();
            // Once the holder is unsubscribed, new subscriptions are unsubscribed at once rather
            // than stored.
            if (current == Unsubscribed.INSTANCE) {
                subscription.unsubscribe();
                return;
            }
            if (this.a.compareAndSet(current, subscription)) {
                // The replaced subscription is unsubscribed only after the swap succeeds, so it is
                // no longer stored when released. Null means nothing was held yet.
                if (current != null) {
                    current.unsubscribe();
                }
                return;
            }
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return a.isUnsubscribed();
    }

    @Override
    public void unsubscribe() {
        a.unsubscribe();
    }
}
