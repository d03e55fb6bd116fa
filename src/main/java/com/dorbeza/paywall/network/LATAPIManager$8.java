package com.dorbeza.paywall.network;

import com.dorbeza.paywall.network.response.LATSubscription;
import com.dorbeza.paywall.network.response.LATUser;
import com.dorbeza.paywall.network.response.LATUserResponse;
import com.main.paywall.network.model.CommonUser;

import rx.Single;
import rx.functions.Func1;

/**
 * Copies the first user found into the user and reads its subscription (a failed look-up gives
 * null). With no user found the call ends in a "could not find account" exception.
 */
class LATAPIManager$8 implements Func1<LATUserResponse, Single<LATSubscription>> {
    public final LATAPIManager manager;
    public final CommonUser user;

    public LATAPIManager$8(LATAPIManager manager, CommonUser user) {
        this.manager = manager;
        this.user = user;
    }

    @Override
    public final Single<LATSubscription> call(LATUserResponse latUserResponse) {
        if (latUserResponse == null || latUserResponse.users.isEmpty()) {
            return Single.error(new Exception("could not find account"));
        }
        final LATUser latUser = latUserResponse.users.get(0);
        LATAPIManager.copyUser(latUser, user);
        return manager.subscription(latUser.masterId);
    }
}
