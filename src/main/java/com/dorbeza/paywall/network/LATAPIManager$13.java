package com.dorbeza.paywall.network;

import com.dorbeza.paywall.network.response.LATSubscription;
import com.dorbeza.paywall.network.response.LATUserResponse;

import rx.Single;
import rx.functions.Func1;

/**
 * The user response is ignored. Every call ends in an "Account Signin Incomplete" exception.
 */
class LATAPIManager$13 implements Func1<LATUserResponse, Single<LATSubscription>> {
    @Override
    public final Single<LATSubscription> call(LATUserResponse latUserResponse) {
        return Single.error(new Exception("Account Signin Incomplete"));
    }
}
