package com.main.paywall.network;

/**
 * Outcome of one paywall API call.
 */
public interface IResponseListener {

    /**
     * Callers cast to the model they expect; LoginActivity casts a login result to CommonUser.
     */
    void onSuccess(IDefaultAPIResponse response);

    /**
     * LoginActivity shows this text to the user.
     */
    void onFailure(String error);
}
