package com.dorbeza.paywall.network;

import com.dorbeza.paywall.network.response.LATSubscription;
import com.dorbeza.paywall.network.response.LATUserResponse;

import rx.Single;
import rx.functions.Func1;

/**
 * The user response is ignored. Every call ends in a "could not find account" exception.
 */
class LATAPIManager$8 implements Func1<LATUserResponse, Single<LATSubscription>> {
    @Override
    public final Single<LATSubscription> call(LATUserResponse latUserResponse) {
        return Single.error(new Exception("could not find account"));
    }
}
