/*
 * Serializable subscription record whose no-argument constructor starts with id -1 and an empty
 * entitlement list, and neither can be reassigned afterwards.
 */
package com.dorbeza.paywall.network.response;

import java.io.Serializable;
import java.util.ArrayList;

public class LATSubscription implements Serializable{
    public final Long subscriptionId;
    public final ArrayList entitlements;

    public LATSubscription() {
        new ArrayList();
        entitlements = new ArrayList();
        subscriptionId = -1L;
    }

}
