/*
 * Error fallback for LATAPIManager.subscription: any look-up failure becomes a null subscription,
 * which later steps read as a non-subscriber.
 */
package com.dorbeza.paywall.network;

import com.dorbeza.paywall.network.response.LATSubscription;

import rx.functions.Func1;

class LATAPIManager$5$1 implements Func1<Throwable, LATSubscription> {
    @Override
    public final LATSubscription call(Throwable error) {
        return null;
    }
}
