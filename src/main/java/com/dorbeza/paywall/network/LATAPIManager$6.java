package com.dorbeza.paywall.network;

import com.dorbeza.paywall.network.response.LATUser;
import com.dorbeza.paywall.network.response.LATUserResponse;
import com.dorbeza.paywall.network.response.LoginResponse;
import com.dorbeza.paywall.network.response.Provider;
import com.main.paywall.network.model.CommonUser;

import java.util.ArrayList;

import rx.Single;
import rx.functions.Func1;

/**
 * Logs in the first user found whose providers include EMAIL, after copying its name, email and
 * master id into the user. With no such user the email is refused. A null users list throws
 * NullPointerException before the error is returned.
 */
class LATAPIManager$6 implements Func1<LATUserResponse, Single<LoginResponse>> {
    public final LATAPIManager manager;
    public final CommonUser user;
    public final String email;
    public final String password;

    public LATAPIManager$6(LATAPIManager manager, CommonUser user, String email, String password) {
        this.manager = manager;
        this.user = user;
        this.email = email;
        this.password = password;
    }

    @Override
    public final Single<LoginResponse> call(LATUserResponse latUserResponse) {
        IllegalArgumentException e = new IllegalArgumentException("The email or password you entered is incorrect.");

        for (LATUser latUser : latUserResponse.users) {
            for (Provider provider : latUser.providers) {
                if ("EMAIL".equals(provider.name)) {
                    LATAPIManager.copyUser(latUser, user);
                    return Single.create(new LoginOnSubscribe(manager.context, manager.loginUrl + "login", email, password));
                }
            }
        }
        return Single.error(e);
    }
}
