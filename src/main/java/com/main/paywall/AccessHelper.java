package com.main.paywall;

import android.content.Context;
import android.text.TextUtils;

import com.main.paywall.database.DataHelper;
import com.main.paywall.database.model.Subscription;
import com.main.paywall.database.model.User;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.CommonSubscription;
import com.main.paywall.network.model.CommonUser;
import com.main.paywall.util.NavigaHelper;
import com.selrator.config.AppConfig;

import java.util.Date;

/**
 * Check for valid subscription purchase or user access level.
 */


public class AccessHelper implements IAccessHelper {

    /**
     * Parses a string of epoch milliseconds into a Date. Returns null for null or unparsable
     * input, so "1700000000000" gives a Date but "abc" or "" gives null; callers treat null as "no
     * expiry".
     */
    private static final Date getDate(String millisecs) {
        if (millisecs == null) {
            return null;
        }

        try {
            Long longValue = Long.parseLong(millisecs);
            return new Date(longValue);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This method returns user from database if its there.
     *
     * @return instance of logged in user
     */
    @Override
    public User getLoggedInUser() {
        return DataHelper.getLoggedInUser();
    }

    /**
     * This method returns UUID2 of current user. It is used to map users from user-group.
     *
     * @return String - UUID2 of current logged in user
     */
    @Override
    public String getLoggedInUserSecondaryUuid() {
        User loggedInUser = DataHelper.getLoggedInUser();
        if (loggedInUser != null) {
            // Falls back to an empty string rather than null, both when no user is logged in and
            // when UUID2 is unset.
            if (loggedInUser.getUuid2() != null) {
                return loggedInUser.getUuid2();
            }
        }
        return "";
    }

    /**
     * This method returns whether user is logged in via Auth0 method.
     *
     * @return true if user is signed in via auth0 otherwise false
     */
    @Override
    public boolean isLoggedInViaAuth0() {
        User loggedInUser = DataHelper.getLoggedInUser();
        // The sign-in source is compared without a null check, so a logged-in user with no source
        // would throw here.
        return loggedInUser != null && loggedInUser.getSingedInThrough().equals("AUTH0_WEBVIEW");
    }

    /**
     * This method returns whether user is logged in via any kind of Facebook login.
     *
     * @return true if user is signed in via Facebook (Native or webview) otherwise false
     */
    @Override
    public boolean isLoggedInViaFacebook() {
        User loggedInUser = DataHelper.getLoggedInUser();
        // Matches both the native and the webview Facebook sources; the two narrower checks below
        // split them apart.
        return loggedInUser != null && (loggedInUser.getSingedInThrough().equals("FACEBOOK") || loggedInUser.getSingedInThrough().equals("FACEBOOK_WEBVIEW"));
    }

    /**
     * This method returns whether user is logged in via Native Facebook login method.
     *
     * @return true if user is signed in via Native Facebook otherwise false
     */
    @Override
    public boolean isLoggedInViaFacebookNative() {
        User loggedInUser = DataHelper.getLoggedInUser();
        return loggedInUser != null && loggedInUser.getSingedInThrough().equals("FACEBOOK");
    }

    /**
     * This method returns whether user is logged in via Webview Facebook login method.
     *
     * @return true if user is signed in via Webview Facebook otherwise false
     */
    @Override
    public boolean isLoggedInViaFacebookWebview() {
        User loggedInUser = DataHelper.getLoggedInUser();
        return loggedInUser != null && loggedInUser.getSingedInThrough().equals("FACEBOOK_WEBVIEW");
    }

    /**
     * This method returns whether user is logged in via any kind of Twitter login.
     *
     * @return true if user is signed in via Twitter (Native or webview) otherwise false
     */
    @Override
    public boolean isLoggedInViaTwitter() {
        User loggedInUser = DataHelper.getLoggedInUser();
        return loggedInUser != null && (loggedInUser.getSingedInThrough().equals("TWITTER") || loggedInUser.getSingedInThrough().equals("TWITTER_WEBVIEW"));
    }

    /**
     * This method returns whether user has/had Subscription through Naviga/Iap or not.
     *
     * @return true if user is eligible for premium user else false
     * @see PaywallHelper#getBillingHelper()
     * @see IBillingHelper#isSubscriptionActive()
     * @see User#getAccessLevel()
     * @see User#getAccessExpiry()
     */
    @Override
    public boolean isPreminumUser() {
        // An active store subscription wins before the database is read, so a device purchase
        // grants access even with no user logged in.
        if (PaywallHelper.getInstance().getBillingHelper().isSubscriptionActive()) {
            return true;
        }

        User loggedInUser = DataHelper.getLoggedInUser();
        if (loggedInUser == null) {
            return false;
        }

        String accessLevel = loggedInUser.getAccessLevel();
        // Only "all_access" can grant premium here; any other level, including null, falls through
        // to false.
        if ("all_access".equals(accessLevel)) {
            Date expiry = getDate(loggedInUser.getAccessExpiry());
            // A missing or unparsable expiry counts as never expiring, so access stays open until
            // a real future date has passed.
            return expiry == null || expiry.after(new Date(System.currentTimeMillis()));
        }

        return false;

    }

    /**
     * Checks if the user is logged in or not.
     *
     * @return true if the user logged in otherwise false
     */
    @Override
    public boolean isUserLoggedIn() {
        User loggedInUser = DataHelper.getLoggedInUser();
        return loggedInUser != null;
    }

    /**
     * Currently does nothing.
     */
    @Override
    public void linkDeviceSubscriptionIfNeeded() {
    }

    /**
     * Links the cached Iap Subscription with the current logged in user profile,
     * unless the cached subscription already is a Naviga subscription.
     * Does nothing if no user is logged in.
     */
    @Override
    public void linkNavigaSubscription() {
        final User user = DataHelper.getLoggedInUser();
        if (user == null) {
            return;
        }

        Subscription cachedSubscription = PaywallHelper.getInstance().getBillingHelper().getCachedSubscription();
        // A cached subscription signed "NavigaSub" (in any case) is already a Naviga one and is
        // not created again.
        if (cachedSubscription != null && !cachedSubscription.getSignature().equalsIgnoreCase("NavigaSub")) {
            NavigaHelper.getInstance().navigaCreateSubscription(user.getUuid(), cachedSubscription.getReceiptInfo());
        }
    }

    @Override
    public boolean updateUser(CommonUser commonUser) {
        // The source is passed as an empty string here, unlike the reverify path, which passes the
        // server's source.
        DataHelper.setPaywallUser(commonUser, "");
        return getLoggedInUser() != null;
    }



    /**
     * For a cached Iap subscription that is not a Naviga subscription, it verifies the purchase
     * with the backend once and stores the verified details.
     * @see PaywallResult
     * @return  always returns null
     */
    @Override
    public PaywallResult verifyDeviceSubscriptionIfRequired() {
        final Subscription cachedSubscription = PaywallHelper.getInstance().getBillingHelper().getCachedSubscription();
        if (cachedSubscription != null) {
            // Unlike linkNavigaSubscription, this comparison is case sensitive, so "navigasub" is
            // still sent for verification.
            if (cachedSubscription.getSignature().equals("NavigaSub")) {
                return null;
            }

            if (!cachedSubscription.isVerified()) {
                // Verification runs asynchronously; the method returns before the result arrives,
                // which is why it always returns null.
                PaywallHelper.getInstance().getAPIManager().verifyDeviceSubscription(cachedSubscription.getPurchaseToken(), cachedSubscription.getStoreSKU(), new IResponseListener() {
                    @Override
                    public void onSuccess(IDefaultAPIResponse response) {
                        // Reads the cache again because the subscription may have been replaced
                        // while the request was in flight.
                        Subscription cachedSubscription = PaywallHelper.getInstance().getBillingHelper().getCachedSubscription();
                        if (cachedSubscription != null) {
                            cachedSubscription.setVerified(true);
                            // Assumes the listener receives a CommonSubscription on success; any
                            // other response type throws a ClassCastException.
                            CommonSubscription subscription = (CommonSubscription) response;
                            cachedSubscription.setSubUUID(subscription.getReceiptUuid());
                            cachedSubscription.setExpirationDate(subscription.getExpireTime());
                            // save the details before linking
                            DataHelper.updatesSubscriptionDetails(cachedSubscription);
                        }
                        linkDeviceSubscriptionIfNeeded();
                    }
                    @Override
                    public void onFailure(String error) {

                    }
                });
            } else {
                linkDeviceSubscriptionIfNeeded();
            }
        }

        return null;

    }

    /**
     * Verifies the subscription of the logged in user.
     * With Auth0 and no cached store subscription (or a Naviga one) it runs the login flow,
     * otherwise it asks the backend again when access has expired, is "no_access" or UUID2 is missing.
     * @param context   A valid Activity's Context
     * @param appConfig Configuration for current app.
     * @see AppConfig#isAuth0()
     */
    @Override
    public void verifyUserSubscriptionIfNeeded(Context context, AppConfig appConfig) {
        final User loggedInUser = DataHelper.getLoggedInUser();
        if (loggedInUser == null) {
            return;
        }

        String accessLevel = loggedInUser.getAccessLevel();
        // Returns early unless the level is "all_access" or "no_access", or UUID2 is missing;
        // users at any other level are never rechecked.
        if (!("all_access".equals(accessLevel)
                || "no_access".equals(accessLevel)
                || TextUtils.isEmpty(loggedInUser.getUuid2()))) {
            return;

        }

        Date expiry = getDate(loggedInUser.getAccessExpiry());
        String userId = loggedInUser.getUuid();
        // Reverification is needed when the expiry is in the past, the level is "no_access", or
        // UUID2 is missing. An unparsable expiry never counts as expired.
        boolean shouldReverify = (expiry != null && expiry.before(new Date(System.currentTimeMillis())))
                || "no_access".equals(accessLevel)
                || TextUtils.isEmpty(loggedInUser.getUuid2());

        final Subscription cachedSubscription = PaywallHelper.getInstance().getBillingHelper().getCachedSubscription();
        // With Auth0, the login flow takes precedence over reverification whenever there is no
        // cached store subscription, or only a Naviga one.
        if (appConfig.isAuth0() && (cachedSubscription == null || cachedSubscription.getSignature().equalsIgnoreCase("NavigaSub"))) {
            NavigaHelper.LoginFlow loginFlow = new NavigaHelper.LoginFlow() {
                @Override
                public void runLoginFlow() {

                }
            };

            loginFlow.runLoginFlow();
        } else if (shouldReverify) {
            PaywallHelper.getInstance().getAPIManager()
                    .verifyUserSubscription(userId, loggedInUser.getUuid2(), loggedInUser.getDisplayName(), loggedInUser.getUserId(),
                            new IResponseListener() {
                        @Override
                        public void onSuccess(IDefaultAPIResponse response) {
                            CommonUser commonUser = (CommonUser) response;
                            // The stored source comes from the server response, so it replaces
                            // whatever the user signed in through before.
                            DataHelper.setPaywallUser(commonUser, commonUser.getSource());
                        }

                        @Override
                        public void onFailure(String error) {
                            // failed to reverify user
                        }
                    });
        }
    }
}
