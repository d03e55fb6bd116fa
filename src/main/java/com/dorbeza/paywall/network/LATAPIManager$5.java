package com.dorbeza.paywall.network;

import com.dorbeza.paywall.network.response.LATSubscription;
import com.dorbeza.paywall.network.response.LoginResponse;

import rx.Single;
import rx.functions.Func1;

/**
 * Reads the subscription of the master id the log-in answered. A failed look-up gives a null
 * subscription (LATAPIManager$5$1), so the user is signed in as a non-subscriber.
 */
class LATAPIManager$5 implements Func1<LoginResponse, Single<LATSubscription>> {
    public final LATAPIManager manager;

    public LATAPIManager$5(LATAPIManager manager) {
        this.manager = manager;
    }

    @Override
    public final Single<LATSubscription> call(LoginResponse loginResponse) {
        return manager.subscription(loginResponse.masterId);
    }
}
