package rx.subscriptions;

import rx.Subscription;
import rx.internal.subscriptions.SequentialSubscription;

/**
 * MultipleAssignmentSubscription holds at most one {@link Subscription} that is replaceable by
 * other subscriptions.
 */
public final class MultipleAssignmentSubscription implements Subscription {

    /**
     * Holds the current inner subscription. All state and thread handling is delegated to it.
     */
    public final SequentialSubscription a;

    public MultipleAssignmentSubscription() {
        a = new SequentialSubscription();
    }

    /**
     * Sets the inner subscription to the given {@code Subscription}.
     * @param subscription the {@code Subscription} to set, not null
     * @throws IllegalArgumentException if {@code subscription} is null
     */
    public void a(Subscription subscription) {
        // Null is rejected here, so this method never passes null to the holder.
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // Unlike SerialSubscription.a, this method does not itself unsubscribe the replaced
        // subscription.
        this.a.a(subscription);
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
