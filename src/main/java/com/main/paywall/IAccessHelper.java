package com.main.paywall;

import android.content.Context;

import androidx.annotation.StringDef;

import com.main.paywall.database.model.User;
import com.main.paywall.network.model.CommonUser;
import com.selrator.config.AppConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Check for valid subscription purchase or user access level.
 */
public interface IAccessHelper {
    /**
     * A result state plus message; the state is limited to SUCCESS, FAIL or ERROR by the
     * source-only State annotation.
     */
    class PaywallResult {
        public static final String SUCCESS = "success";
        public static final String FAIL = "fail";
        public static final String ERROR = "error";

        /**
         * Lint checks the state values at compile time only; nothing enforces them at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef({SUCCESS, FAIL, ERROR})
        public @interface State {}

        String state;
        String message;

        public PaywallResult(@State String state, String message) {
            this.state = state;
            this.message = message;
        }
    }

    /**
     * This method returns user from database if its there.
     * @return instance of logged in user
     */
    User getLoggedInUser();
    /**
     * This method returns UUID2 of current user. It is used to map users from user-group.
     * @return String - UUID2 of current logged in user
     */
    String getLoggedInUserSecondaryUuid();

    /**
     * This method returns whether user is logged in via Auth0 method.
     * @return true if user is signed in via auth0 otherwise false
     */
    boolean isLoggedInViaAuth0();

    /**
     * This method returns whether user is logged in via any kind of Facebook login.
     * @return true if user is signed in via Facebook (Native or webview) otherwise false
     */
    boolean isLoggedInViaFacebook();

    /**
     * This method returns whether user is logged in via Native Facebook login method.
     * @return true if user is signed in via Native Facebook otherwise false
     */
    boolean isLoggedInViaFacebookNative();

    /**
     * This method returns whether user is logged in via Webview Facebook login method.
     * @return true if user is signed in via Webview Facebook otherwise false
     */
    boolean isLoggedInViaFacebookWebview();

    /**
     * This method returns whether user is logged in via any kind of Twitter login.
     * @return true if user is signed in via Twitter (Native or webview) otherwise false
     */
    boolean isLoggedInViaTwitter();

    /**
     * This method returns whether user has/had Subscription through Naviga/Iap or not.
     * @see PaywallHelper#getBillingHelper()
     * @see IBillingHelper#isSubscriptionActive()
     * @see User#getAccessLevel()
     * @see User#getAccessExpiry()
     * @return true if user is eligible for premium user else false
     */
    boolean isPreminumUser();
    /**
     * Checks if the user is logged in or not.
     * @return true if the user logged in otherwise false
     */
    boolean isUserLoggedIn();

    /**
     * Links local subscription with current active user profile, if needed.
     */
    void linkDeviceSubscriptionIfNeeded();

    /**
     * Links the cached Iap Subscription
     * ({@link PaywallHelper#getBillingHelper()} {@link IBillingHelper#getCachedSubscription()})
     * with current active user profile.
     */
    void linkNavigaSubscription();

    /**
     * method to change the user
     * @param commonUser pojo class of the user
     * @return true if a logged in user exists after the update
     * @see CommonUser
     */
    boolean updateUser(CommonUser commonUser);

    /**
     * For iap user, it verifies the cached device subscription if it has not been verified yet.
     * Returns result status.
     * @see PaywallResult
     */
    PaywallResult verifyDeviceSubscriptionIfRequired();

    /**
     * Verifies user subscription for the logged in user
     * @param context   A valid Activity's Context
     * @param appConfig Configuration for current app.
     * @see AppConfig#isAuth0()
     * @see com.main.paywall.util.NavigaHelper.LoginFlow
     */
    void verifyUserSubscriptionIfNeeded(Context context, AppConfig appConfig);
}
