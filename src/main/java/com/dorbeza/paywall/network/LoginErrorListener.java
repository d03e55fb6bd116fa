package com.dorbeza.paywall.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorbeza.paywall.network.response.LoginResponse;

import rx.SingleSubscriber;

/**
 * Every error response (refused email or password, no connection) ends in "Authentication
 * failed".
 */
class LoginErrorListener implements Response.ErrorListener {
    private final SingleSubscriber<? super LoginResponse> subscriber;

    LoginErrorListener(SingleSubscriber<? super LoginResponse> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.onError(new Exception("Authentication failed"));
    }
}
