/*
 * Bridges an RxJava Single to the paywall IResponseListener: on success the response is passed
 * through, and on error only its message is passed.
 */
package com.dorbeza.paywall.network;

import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;

import rx.SingleSubscriber;

class LATAPIManager$2 extends SingleSubscriber<IDefaultAPIResponse> {
    public final IResponseListener listener;

    public LATAPIManager$2(IResponseListener responseListener) {
        listener = responseListener;
    }

    @Override
    public final void onSuccess(IDefaultAPIResponse response) {
        listener.onSuccess(response);
    }

    @Override
    public final void onError(Throwable error) {
        // getMessage returns null for a throwable made without a message, so onFailure may receive
        // null.
        listener.onFailure(error.getMessage());
    }
}
