/*
 * Last mapping step of LATAPIManager.login: fills the subscription fields of the user that
 * LATAPIManager$6 already filled with name, email and master id, then returns that same user for
 * the listener. A null subscription, which is what a failed subscription look-up becomes, gives a
 * non-subscriber with provider NONE. Otherwise the user is a subscriber when any entitlement is in
 * the paywall's premium sub levels. A subscriber's provider is taken from the first entitlement
 * found in the IAP, IAP app-only or digital lists.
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

class LATAPIManager$4 implements Func1<LATSubscription, CommonUser> {
    public final CommonUser user;

    public LATAPIManager$4(CommonUser commonUser) {
        this.user = commonUser;
    }

    @Override
    public final CommonUser call(LATSubscription latSubscription) {
        boolean isSubscriber;

        String subscriptionProvider;
        List<String> premiumSubLevels = null;

        List<String> premiumDigital = null, premiumIAP = null, premiumIAPAppOnly = null;

        // The user is changed in place, so the object passed to the constructor is the one
        // returned.
        final CommonUser user = this.user;
        if (latSubscription == null) {
            // subscriptionExpireTime is not set on this path and keeps whatever the user held
            // before.
            user.isSubscriber = false;
            user.subscriptionProvider = "NONE";
        } else {
            // Check to see if current user should be treated as a 'subscriber'
            final SimpleDateFormat simpleDateFormat = Utils.dateFormat;
            final ArrayList<String> entitlements = latSubscription.entitlements;

            final IConfigManager configManager = LatApp.instance.configManager;
            // premiumSubLevels stays null when the config manager or its paywall section is
            // missing, and then every entitlement fails the test below.
            if (configManager != null) {
                final PaywallConfig paywallConfig = ((AppConfig) configManager.getAppConfig()).getPaywall();
                if (paywallConfig != null) {
                    premiumSubLevels = paywallConfig.getPremiumSubLevels();
                }
            }
            if (entitlements == null) {
                isSubscriber = false;
            } else {
                // Example: entitlements [a, b] with premium sub levels [b] stop at b with
                // isSubscriber true. An empty entitlements list leaves it false.
                isSubscriber = false;
                // Check each entitlement to see if we find one of the predefined set of entitlements that count as 'subscriber'
                for (String entitlement : entitlements) {
                    if (premiumSubLevels != null && premiumSubLevels.contains(entitlement)) {
                        isSubscriber = true;
                        break;
                    }
                }
            }

            user.isSubscriber = isSubscriber;

            user.subscriptionExpireTime = Long.toString(latSubscription.subscriptionId);
            if (user.isSubscriber) {
                // NONE remains the answer when a subscriber's entitlements match none of the three
                // provider lists.
                subscriptionProvider = "NONE"; // Default provider to none

                final ArrayList<String> entitlements2 = latSubscription.entitlements;

                final IConfigManager configManager2 = LatApp.instance.configManager;
                if (configManager2 != null) {
                    final PaywallConfig paywallConfig = ((AppConfig) configManager2.getAppConfig()).getPaywall();
                    if (paywallConfig != null) {
                        premiumDigital = paywallConfig.getPremiumDigitalSubLevels();
                        premiumIAP = paywallConfig.getPremiumIAPSubLevels();
                        premiumIAPAppOnly = paywallConfig.getPremiumIAPAppOnlySubLevels();
                    }
                }

                if (entitlements2 != null) {
                    for (String entitlement : entitlements2) {
                        // Tests run per entitlement in list order, IAP before app-only before
                        // digital. So with [d, i], where d is digital and i is IAP, the result is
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
        }
        return user;
    }
}
