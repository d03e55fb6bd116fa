package rx.subscriptions;

import rx.Subscription;

/**
 * Collection of utility methods for creating subscriptions.
 */
public final class Subscriptions {
    /** Shared subscription that always reports itself as unsubscribed. */
    public static final Unsubscribed a = new Unsubscribed();

    /**
     * Creates a new {@link FutureSubscription}.
     *
     * @return a new {@link FutureSubscription}
     */
    public static Subscription a() {
        return new FutureSubscription();
    }

    public static final class FutureSubscription implements Subscription {

        @Override
        public boolean isUnsubscribed() {
            throw null;
        }

        @Override
        public void unsubscribe() {
            throw null;
        }
    }

    /**
     * Stateless, so the single shared instance a can be handed out wherever an already
     * unsubscribed subscription is needed. Calling unsubscribe on it has no effect.
     */
    public static final class Unsubscribed implements Subscription {

        @Override
        public boolean isUnsubscribed() {
            return true;
        }

        @Override
        public void unsubscribe() {
            // deliberate no-op
        }

    }
}
