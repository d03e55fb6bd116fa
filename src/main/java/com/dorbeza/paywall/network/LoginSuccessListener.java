package com.dorbeza.paywall.network;

import com.google.gson.Gson;
import com.dorbeza.paywall.network.response.LoginResponse;
import com.android.volley.Response;

import rx.SingleSubscriber;

/**
 * Hands the parsed LoginResponse to the subscriber. A body that does not parse, or parses to
 * null, ends in "Authentication failed".
 */
class LoginSuccessListener implements Response.Listener<String> {
    private final SingleSubscriber<? super LoginResponse> subscriber;

    LoginSuccessListener(SingleSubscriber<? super LoginResponse> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResponse(String response) {
        try {
            Gson gson = new Gson();
            LoginResponse loginResponse = gson.fromJson(response, LoginResponse.class);
            if (loginResponse != null) {
                subscriber.onSuccess(loginResponse);
            } else {
                throw new NullPointerException();
            }
        } catch (Throwable t) {
            subscriber.onError(new Exception("Authentication failed"));
        }
    }
}
