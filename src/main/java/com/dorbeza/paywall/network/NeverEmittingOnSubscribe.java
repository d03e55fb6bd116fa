/*
 * A Single source that never calls onSuccess or onError, so a subscriber gets no result.
 */
package com.dorbeza.paywall.network;

import rx.Single;
import rx.SingleSubscriber;

class NeverEmittingOnSubscribe implements Single.OnSubscribe<Object> {
    @Override
    public final void call(SingleSubscriber<? super Object> subscriber) {
        // Emits nothing to the subscriber.
    }
}
