package com.dorbeza.paywall.network;

import com.dorbeza.paywall.network.response.LATUserResponse;
import com.dorbeza.paywall.network.response.LoginResponse;
import com.dorbeza.paywall.network.response.Provider;

import java.util.ArrayList;

import rx.Single;
import rx.functions.Func1;

/**
 * users is cast unchecked to a list of Provider. A null list throws NullPointerException before
 * the error is returned.
 */
class LATAPIManager$6 implements Func1<LATUserResponse, Single<LoginResponse>> {
    @Override
    public final Single<LoginResponse> call(LATUserResponse latUserResponse) {
        IllegalArgumentException e = new IllegalArgumentException("The email or password you entered is incorrect.");

        // Providers are walked but none of them leads to a successful sign-in
        for (Object provider : latUserResponse.users) {
        }
        return Single.error(e);
    }
}
