/*
 * Each call except getSessionCookie hands its outcome to an IResponseListener instead of returning
 * it: onSuccess with an IDefaultAPIResponse the caller casts, or onFailure with an error string.
 */
package com.main.paywall.network;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The paywall back end's calls, as LATAPIManager implements them.
 */
public interface IAPIManager {

    void login(String username, String password, IResponseListener listener);

    void socialLogin(String topProvider, String token, String secret, IResponseListener listener);

    void socialRegistration(String identityProvider, String token, String secret, IResponseListener listener);

    void getUserProfile(String guid, IResponseListener listener);

    void signup(String firstName, String lastName, String city, String state, String password, IResponseListener listener);

    void getTopic(String guid, IResponseListener listener);

    /**
     * Takes a raw ArrayList, so the element type is not checked at compile time.
     */
    void postTopic(ArrayList topic, String guid, boolean isBackupService, IResponseListener listener);

    void logOutSession(IResponseListener listener);

    void verifyUserSubscription(String masterId, String guid, String subscriptionID, String signature, IResponseListener listener);

    void verifyDeviceSubscription(String subscriptionID, String signature, IResponseListener listener);

    void sWGTokenSignin(Activity activity, String tokenId, IResponseListener listener);

    /**
     * The only member that returns its answer directly instead of through a listener.
     */
    String getSessionCookie();
}
