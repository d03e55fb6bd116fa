/*
 * A lazily created process-wide instance holds the paywall's shared state: the application
 * context, config, API manager, billing helper, database helper and a log-in/out listener, plus
 * access and metering helpers built with the object. init fills that state and must run first,
 * since getDB, getSharedPreferences, getAppConfig, the billing methods and logOut dereference
 * fields that stay null until then. Most other methods forward straight to the access, metering or
 * billing helper.
 */
package com.main.paywall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.main.paywall.database.DataHelper;
import com.main.paywall.database.DatabaseHelper;
import com.main.paywall.database.model.User;
import com.main.paywall.model.ArticleMeta;
import com.main.paywall.network.IAPIManager;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.util.Common;

/**
 * Paywall facade: one instance holding the paywall database, preferences, API manager, billing,
 * access and metering helpers. The application calls {@link #init} once in onCreate.
 */
public class PaywallHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile PaywallHelper instance;

    private Context context;
    private PaywallConfig paywallConfig;
    private IAPIManager apiManager;
    private IBillingHelper billingHelper;
    private final IAccessHelper accessHelper = new AccessHelper();
    private final IMeteringHelper meteringHelper = new MeteringHelper();
    private DatabaseHelper databaseHelper;
    private IResponseListener logInOutListener;

    public static PaywallHelper getInstance() {
        // The outer check skips the lock once the instance exists; the inner one keeps two racing
        // threads from both creating it.
        if (instance == null) {
            synchronized (PaywallHelper.class) {
                if (instance == null) {
                    instance = new PaywallHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Sets up the paywall: database, metering (monthly reset) and billing. billingHelper may be
     * null, then the store's BillingHelper is used.
     */
    public void init(Context context, PaywallConfig paywallConfig, IAPIManager apiManager, IBillingHelper billingHelper) {
        // Stores the application context, not the caller's; getAppConfig later casts this context
        // to IMainApp, so the application object must implement it.
        this.context = context.getApplicationContext();
        this.paywallConfig = paywallConfig;
        this.apiManager = apiManager;
        this.billingHelper = billingHelper != null ? billingHelper : new BillingHelper();
        this.databaseHelper = new DatabaseHelper(this.context);
        // A null config skips metering setup but is still passed on to billing.
        if (paywallConfig != null) {
            meteringHelper.init(paywallConfig);
        }
        // Billing starts last, after every other field is set, and gets the config, which may be
        // null, and a null third argument.
        this.billingHelper.initAndCheckSubscription(this.context, paywallConfig, null);
    }

    public void init(Context context, PaywallConfig paywallConfig, IAPIManager apiManager) {
        init(context, paywallConfig, apiManager, null);
    }

    public Context getContext() {
        return context;
    }

    public PaywallConfig getPaywallConfig() {
        return paywallConfig;
    }

    public SQLiteDatabase getDB() {
        // Throws NullPointerException before init, because databaseHelper is created only there.
        return databaseHelper.getWritableDatabase();
    }

    public SharedPreferences getSharedPreferences() {
        // Each call looks the preferences up by name; Android hands back the same instance for the
        // same name within the process.
        return context.getSharedPreferences(Common.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public IAPIManager getAPIManager() {
        return apiManager;
    }

    public IBillingHelper getBillingHelper() {
        return billingHelper;
    }

    public IAccessHelper getAccessHelper() {
        return accessHelper;
    }

    public IMeteringHelper getMeteringHelper() {
        return meteringHelper;
    }

    public User getLoggedInUser() {
        return accessHelper.getLoggedInUser();
    }

    public boolean isUserLoggedIn() {
        return accessHelper.isUserLoggedIn();
    }

    public boolean isPremiumUser() {
        return accessHelper.isPreminumUser();
    }

    public boolean isAuth0Login() {
        return accessHelper.isLoggedInViaAuth0();
    }

    public boolean isFacebookLogin() {
        return accessHelper.isLoggedInViaFacebook();
    }

    public boolean isTwitterLogin() {
        return accessHelper.isLoggedInViaTwitter();
    }

    /** True when the entitlement comes from a store subscription on this device. */
    public boolean isAppSubscription() {
        return billingHelper.isSubscriptionActive();
    }

    /** The application's configuration (the application implements IMainApp). */
    public com.config.AppConfig getAppConfig() {
        return (com.config.AppConfig) ((com.selrator.IMainApp) context).getConfigManager().getAppConfig();
    }

    public boolean isAtLimit(ArticleMeta articleMeta) {
        return meteringHelper.isAtLimit(articleMeta);
    }

    public boolean shouldShowPaywall(ArticleMeta articleMeta) {
        return meteringHelper.shouldShowPaywall(articleMeta);
    }

    public boolean isSkuEqualsTo(String sku) {
        return billingHelper.isSkuEqualsTo(sku);
    }

    public void linkDeviceSubscriptionIfNeeded() {
        accessHelper.linkDeviceSubscriptionIfNeeded();
    }

    public void cleanUsers() {
        DataHelper.cleanUsers();
    }

    public void setLogInOutListener(IResponseListener listener) {
        this.logInOutListener = listener;
    }

    /**
     * Ends the server session, then forgets the stored user and tells the log-in/out listener.
     */
    public void logOut(Activity activity) {
        // logOutSession gets a null callback, so the local clean-up below does not wait for the
        // server's answer.
        apiManager.logOutSession(null);
        DataHelper.cleanUsers();
        // The listener is cleared before it is called, so it fires at most once per registration
        // and must be set again for the next log-in or log-out.
        IResponseListener listener = logInOutListener;
        logInOutListener = null;
        if (listener != null) {
            // The success response is an empty anonymous implementation carrying no data.
            listener.onSuccess(new IDefaultAPIResponse() {
            });
        }
    }
}
