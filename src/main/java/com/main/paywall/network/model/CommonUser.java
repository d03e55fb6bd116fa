/*
 * Plain response model: every field is public and mutable, and each getter only returns its field,
 * so code may read either way. Fields the API steps leave unset stay null.
 */
package com.main.paywall.network.model;

import com.main.paywall.network.IDefaultAPIResponse;

/**
 * A signed-in user as the paywall back end describes it; the API steps fill the public fields.
 */
public class CommonUser implements IDefaultAPIResponse {

    public String displayName;
    public String email;
    public String guid;
    public String guid2;
    public String extra1;
    public String extra2;
    public String source;
    /**
     * Primitive, so a response that never sets it reads as false.
     */
    public boolean isSubscriber;
    public String subscriptionProvider;
    /**
     * Kept as a String, unlike CommonSubscription's Long expireTime, so callers must parse it
     * themselves.
     */
    public String subscriptionExpireTime;

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getGuid() {
        return guid;
    }

    public String getGuid2() {
        return guid2;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getSource() {
        return source;
    }

    public boolean isSubscriber() {
        return isSubscriber;
    }

    public String getSubscriptionProvider() {
        return subscriptionProvider;
    }

    public String getSubscriptionExpireTime() {
        return subscriptionExpireTime;
    }
}
