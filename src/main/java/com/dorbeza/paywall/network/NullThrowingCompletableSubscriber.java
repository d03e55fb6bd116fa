/*
 * A Completable subscriber that ignores onSubscribe and throws NullPointerException (throw null)
 * from both onCompleted and onError; onError reads the message first.
 */
package com.dorbeza.paywall.network;

import rx.CompletableSubscriber;
import rx.Subscription;

class NullThrowingCompletableSubscriber implements CompletableSubscriber {
    @Override
    public final void onCompleted() {
        throw null;
    }

    @Override
    public final void onSubscribe(Subscription subscription) {

    }

    @Override
    public final void onError(Throwable e) {
        final String errorMsg = e.getMessage();
        throw null;
    }
}
