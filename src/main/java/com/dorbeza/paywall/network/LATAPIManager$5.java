package com.dorbeza.paywall.network;

import com.dorbeza.paywall.network.response.LATSubscription;
import com.dorbeza.paywall.network.response.LoginResponse;

import rx.Single;
import rx.functions.Func1;

/**
 * The login response is ignored. The call always fails with an empty message, so a listener gets
 * "".
 */
class LATAPIManager$5 implements Func1<LoginResponse, Single<LATSubscription>> {
    @Override
    public final Single<LATSubscription> call(LoginResponse loginResponse) {
        return Single.error(new Exception(""));
    }
}
