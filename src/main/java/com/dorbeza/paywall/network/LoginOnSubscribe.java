package com.dorbeza.paywall.network;

import com.dorbeza.paywall.network.response.LoginResponse;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Subscribing always throws NullPointerException straight to the caller. The subscriber is never
 * signalled.
 */
class LoginOnSubscribe implements Single.OnSubscribe<LoginResponse> {

    @Override
    public void call(final SingleSubscriber<? super LoginResponse> subscriber) {
        try {
            // no login request is ever built, so this always fails
            throw new NullPointerException();
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException();
        }
    }

}
