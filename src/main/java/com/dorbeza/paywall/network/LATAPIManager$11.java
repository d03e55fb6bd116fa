/*
 * Builds a new CommonUser from a subscription look-up for verifyUserSubscription, copying the four
 * constructor values onto it as name, email and ids. The user counts as a subscriber when any
 * entitlement appears in the paywall config's premium sub levels. A null subscription, a null
 * entitlements list or missing config all give a non-subscriber. A subscriber's provider comes
 * from the first entitlement found in the IAP, IAP app-only or digital lists, and otherwise stays
 * NONE. Unlike the other mapping steps, it creates the user instead of filling one shared with an
 * earlier step.
 */
package com.dorbeza.paywall.network;

import com.dorbeza.LatApp;
import com.dorbeza.paywall.network.response.LATSubscription;
import com.main.paywall.PaywallConfig;
import com.main.paywall.network.model.CommonUser;
import com.selrator.config.AppConfig;
import com.selrator.config.IConfigManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

class LATAPIManager$11 implements Func1<LATSubscription, CommonUser> {
    public final String displayName;
    public final String email;
    public final String guid;
    public final String guid2;

    /**
     * The values are only stored here; call copies them onto each user it creates.
     */
    public LATAPIManager$11(String displayName, String email, String guid, String guid2) {
        this.displayName = displayName;
        this.email = email;
        this.guid = guid;
        this.guid2 = guid2;
    }

    @Override
    public final CommonUser call(LATSubscription latSubscription) {
        boolean isSubscriber;

        List<String> premiumDigital = null, premiumIAP = null, premiumIAPAppOnly = null;

        final CommonUser user = new CommonUser();
        user.displayName = displayName;
        user.email = email;

        final SimpleDateFormat simpleDateFormat = Utils.dateFormat;
        // A null subscription skips the config look-up and leaves subscriptionExpireTime unset on
        // the new user.
        if (latSubscription == null) {
            isSubscriber = false;
        } else {
            // Check to see if current user should be treated as a 'subscriber'
            final ArrayList<String> entitlements = latSubscription.entitlements;

            final IConfigManager configManager = LatApp.instance.configManager;
            final List<String> premiumSubLevels;
            // A missing config manager or a missing paywall section leaves premiumSubLevels null,
            // and then no entitlement can match.
            if (configManager != null) {
                final PaywallConfig paywallConfig = ((AppConfig) configManager.getAppConfig()).getPaywall();
                if (paywallConfig != null) {
                    premiumSubLevels = paywallConfig.getPremiumSubLevels();
                } else {
                    premiumSubLevels = null;
                }
            } else {
                premiumSubLevels = null;
            }
            if (entitlements == null) {
                isSubscriber = false;
            } else {
                isSubscriber = false;
                // Check each entitlement to see if we find one of the predefined set of entitlements that count as 'subscriber'
                for (String entitlement : entitlements) {
                    // Example: entitlements [x, y] with premium sub levels [y] set isSubscriber on
                    // y. With levels [z], it stays false after the whole list.
                    if (premiumSubLevels != null && premiumSubLevels.contains(entitlement)) {
                        isSubscriber = true;
                        break;
                    }
                }
            }
        }


        user.isSubscriber = isSubscriber;

        if (latSubscription != null) {
            // The subscription id, not a date, is what lands in subscriptionExpireTime, as its
            // decimal string.
            user.subscriptionExpireTime = Long.toString(latSubscription.subscriptionId);
        }


        String subscriptionProvider;
        if (user.isSubscriber) {
            subscriptionProvider = "NONE"; // Default provider to none

            // latSubscription is non-null here, since isSubscriber can only be true after the
            // entitlement loop ran on a subscription.
            final ArrayList<String> entitlements = latSubscription.entitlements;

            final IConfigManager configManager = LatApp.instance.configManager;
            if (configManager != null) {
                final PaywallConfig paywallConfig = ((AppConfig) configManager.getAppConfig()).getPaywall();
                if (paywallConfig != null) {
                    premiumDigital = paywallConfig.getPremiumDigitalSubLevels();
                    premiumIAP = paywallConfig.getPremiumIAPSubLevels();
                    premiumIAPAppOnly = paywallConfig.getPremiumIAPAppOnlySubLevels();
                }
            }

            if (entitlements != null) {
                for (String entitlement : entitlements) {
                    // Each entitlement is tested against IAP, then app-only, then digital, and the
                    // first entitlement in list order that matches any of them wins. Example:
                    // entitlements [a, b] with a in the digital list and b in the IAP list give
                    // DIGITAL.
                    if (premiumIAP != null && premiumIAP.contains(entitlement)) {
                        // This is one of our IAP identifiers, record that as the provider
                        subscriptionProvider = "APPSTORE-ALL";
                        break;
                    } else if (premiumIAPAppOnly != null && premiumIAPAppOnly.contains(entitlement)) {
                        // This is one of our IAP identifiers, record that as the provider
                        subscriptionProvider = "APPSTORE-APPONLY";
                        break;
                    } else if (premiumDigital != null && premiumDigital.contains(entitlement)) {
                        // If not our IAP identifier, treat this as a non-IAP purchase
                        subscriptionProvider = "DIGITAL";
                        break;
                    }
                }
            }
        } else {
            subscriptionProvider = "NONE";
        }

        user.subscriptionProvider = subscriptionProvider;
        user.guid = this.guid;
        user.guid2 = this.guid2;

        return user;
    }
}
