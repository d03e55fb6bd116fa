package rx.subscriptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * Subscription that represents a group of Subscriptions that are unsubscribed together.
 */
public final class CompositeSubscription implements Subscription {
    /** The held subscriptions; null when empty or unsubscribed. */
    public HashSet<Subscription> a;
    /** Whether this composite has been unsubscribed. */
    public volatile boolean b;

    public CompositeSubscription() {
    }

    public CompositeSubscription(final Subscription... subscriptions) {
        // Duplicate arguments collapse into a single entry.
        this.a = new HashSet<>(Arrays.asList(subscriptions));
    }

    @Override
    public boolean isUnsubscribed() {
        return b;
    }

    /**
     * Adds a new {@link Subscription} to this {@code CompositeSubscription} if the
     * {@code CompositeSubscription} is not yet unsubscribed. If the
     * CompositeSubscription <em>is</em> unsubscribed, this method will
     * indicate this by explicitly unsubscribing the new {@code Subscription} as
     * well.
     *
     * @param s
     *            the {@link Subscription} to add
     */
    public void a(final Subscription s) {
        // An already unsubscribed subscription is neither stored nor unsubscribed again.
        if (!s.isUnsubscribed()) {
            if (!b) {
                synchronized (this) {
                    // Rechecked under the lock because unsubscribe may have set b after the
                    // unlocked read. Adding after that would leave s stored in a set nobody
                    // unsubscribes.
                    if (!b) {
                        HashSet<Subscription> subs = a;
                        if (subs == null) {
                            // The set is created lazily, so a composite that never receives a
                            // subscription allocates none.
                            subs = new HashSet<>(4);
                            a = subs;
                        }
                        subs.add(s);
                        return;
                    }
                }
            }
            // call after leaving the synchronized block so we're not holding a lock while executing this
            s.unsubscribe();
        }
    }

    /**
     * Removes a {@link Subscription} from this {@code CompositeSubscription}
     * and unsubscribes the {@code Subscription}.
     *
     * @param s
     *            the {@link Subscription} to remove
     */
    public void b(final Subscription s) {
        if (!b) {
            boolean unsubscribe;
            synchronized (this) {
                // After unsubscribe the set is null, so there is nothing to remove.
                if (b || a == null) {
                    return;
                }
                unsubscribe = a.remove(s);
            }
            // Only a subscription actually held here is unsubscribed. Removing one that is not
            // held does nothing.
            if (unsubscribe) {
                // if we removed successfully we then need to call unsubscribe on it (outside of the lock)
                s.unsubscribe();
            }
        }
    }

    /**
     * Unsubscribes any subscriptions that are currently part of this {@code CompositeSubscription} and remove them from
     * the {@code CompositeSubscription} so that the {@code CompositeSubscription} is empty and in an unoperative state.
     */
    @Override
    public void unsubscribe() {
        if (!b) {
            HashSet<Subscription> subs;
            synchronized (this) {
                if (b) {
                    return;
                }
                // Setting b and detaching the set in one locked step has two effects. Later calls
                // to a unsubscribe their argument instead of storing it, and only one caller
                // reaches the loop.
                b = true;
                subs = a;
                a = null;
            }
            // we will only get here once
            if (subs != null) {
                // throw any errors captured in the unsubscribe of the Set items
                List<Throwable> es = null;
                // Every member is unsubscribed even if some throw. The errors are collected and
                // passed to Exceptions.throwIfAny after the loop.
                for (Subscription s : subs) {
                    try {
                        s.unsubscribe();
                    } catch (Throwable ex) {
                        if (es == null) {
                            es = new ArrayList<>();
                        }
                        es.add(ex);
                    }
                }
                Exceptions.throwIfAny(es);
            }
        }
    }
}
