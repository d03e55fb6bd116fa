package com.dorbeza.paywall.network;

import android.content.Context;

import com.dorbeza.paywall.network.response.LoginResponse;

import rx.Single;
import rx.SingleSubscriber;

/**
 * POSTs the email and password to url. The subscriber gets the LoginResponse, or an
 * "Authentication failed" exception when the service refuses them.
 */
class LoginOnSubscribe implements Single.OnSubscribe<LoginResponse> {

    private final Context context;
    private final String url;
    private final String email;
    private final String password;

    LoginOnSubscribe(Context context, String url, String email, String password) {
        this.context = context;
        this.url = url;
        this.email = email;
        this.password = password;
    }

    @Override
    public void call(final SingleSubscriber<? super LoginResponse> subscriber) {
        LATAPIConnector.getInstance(context).requestQueue.add(new LoginRequest(url, email, password,
                new LoginSuccessListener(subscriber), new LoginErrorListener(subscriber)));
    }

}
