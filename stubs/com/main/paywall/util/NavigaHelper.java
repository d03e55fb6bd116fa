// Stand-in for the Naviga subscription service's client (the service can't be reached here): no
// ad-free entitlement is ever granted, and a store subscription is registered with no service.
package com.main.paywall.util;

/**
 * Ad-free entitlement of the reader. Nothing grants it here: isAdFree() stays false until
 * entitlement code says otherwise.
 */
public class NavigaHelper {

    private static NavigaHelper instance;

    private boolean adFree;

    /** A login step that the caller runs. */
    public interface LoginFlow {
        void runLoginFlow();
    }

    public static synchronized NavigaHelper getInstance() {
        if (instance == null) {
            instance = new NavigaHelper();
        }
        return instance;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public void removeAdFree() {
        adFree = false;
    }

    /** Registers a store subscription with the subscription service; no service answers here. */
    public void navigaCreateSubscription(String uuid, String receiptInfo) {
    }
}
