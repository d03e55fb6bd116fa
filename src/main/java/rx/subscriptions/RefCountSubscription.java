package rx.subscriptions;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/**
 * A subscription that unsubscribes its inner subscription when
 * a global count reaches zero. Use the {@code a()} method
 * to obtain an additional reference.
 */
public final class RefCountSubscription implements Subscription {
    /** The reference count. */
    public final AtomicReference<State> b;

    /** State with no references and subscriptions. */
    public static final State c = new State(false, 0);

    /** The inner subscription. */
    public final CompositeSubscription a;

    /**
     * An immutable snapshot, so the unsubscribed flag and the count change together in one
     * compareAndSet.
     */
    public static final class State {
        /** Whether the parent subscription was unsubscribed. */
        public final boolean a;
        /** The number of active references. */
        public final int b;
        public State(boolean a, int b) {
            this.a = a;
            this.b = b;
        }
    }

    /**
     * Constructor, initializes the subscription holder.
     * @param s the subscription to wrap
     */
    public RefCountSubscription(CompositeSubscription s) {
        b = new AtomicReference<>(c);
        a = s;
    }

    /**
     * Creates a new reference to the underlying Subscription object. It
     * increments an atomic counter.
     * @return a new Subscription referencing this object or
     * {@link Subscriptions#a} if this object has been unsubscribed
     */
    public Subscription a() {
        // Retries until the increment lands. A concurrent change makes compareAndSet fail, and the
        // state is reread.
        for (;;) {
            final State curr = b.get();
            // Once the parent is unsubscribed, no new references are counted. Callers get the
            // shared unsubscribed instance instead.
            if (curr.a) {
                return Subscriptions.a;
            }
            final State next = new State(curr.a, curr.b + 1);
            if (b.compareAndSet(curr, next)) {
                return new InnerSubscription(this);
            }
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return b.get().a;
    }

    @Override
    public void unsubscribe() {
        for (;;) {
            final State curr = b.get();
            if (curr.a) {
                return;
            }
            // The count is kept, so the composite is released only when the last outstanding
            // reference also goes. Example: with 2 references this sets (true, 2), and nothing is
            // unsubscribed yet.
            final State next = new State(true, curr.b);
            if (b.compareAndSet(curr, next)) {
                if (next.a && next.b == 0) {
                    a.unsubscribe();
                }
                return;
            }
        }
    }

    /**
     * The individual subscription for each acquiree.
     */
    public static final class InnerSubscription extends AtomicInteger implements Subscription {

        public final RefCountSubscription a;

        /**
         * Constructor, initializes the parent reference.
         * @param s the RefCountSubscription which manages the count
         */
        public InnerSubscription(RefCountSubscription s) {
            this.a = s;
        }

        @Override
        public boolean isUnsubscribed() {
            // Any nonzero value means this reference has already been released.
            return get() != 0;
        }

        @Override
        public void unsubscribe() {
            // The 0 to 1 flip makes each reference count down only once, however often unsubscribe
            // is called.
            if (compareAndSet(0, 1)) {
                final RefCountSubscription parent = this.a;
                final AtomicReference<State> state = parent.b;
                for (;;) {
                    final State curr = state.get();
                    final State next = new State(curr.a, curr.b - 1);
                    if (state.compareAndSet(curr, next)) {
                        // Whichever step produces (true, 0) unsubscribes the composite, whether
                        // the parent unsubscribe or the last release. Example: (true, 1) minus one
                        // gives (true, 0).
                        if (next.a && next.b == 0) {
                            parent.a.unsubscribe();
                        }
                        return;
                    }
                }
            }
        }

    }
}
