/*
 * Implements IAPIManager against the paywall sign-in service: each call builds an RxJava Single
 * chain that looks a user up, reads its subscription and maps the result onto a CommonUser.
 * Requests go under loginUrl, taken from the paywall config at construction, and the numbered
 * LATAPIManager$ classes are the chain steps. login, getUserProfile, getTopic, postTopic and
 * verifyUserSubscription end in LATAPIManager$2, which hands the result or the error message to
 * the caller's listener. signInWithMasterId instead returns its Single and, through
 * LATAPIManager$12, stores the signed-in user in currentUser.
 */
package com.dorbeza.paywall.network;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorbeza.R;
import com.config.AppConfig;
import com.dorbeza.LatApp;
import com.dorbeza.paywall.Constants;
import com.main.paywall.PaywallHelper;
import com.main.paywall.network.IAPIManager;
import com.main.paywall.network.IResponseListener;
import com.dorbeza.paywall.network.response.LATSubscription;
import com.dorbeza.paywall.network.response.LATUser;
import com.main.paywall.network.model.CommonUser;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import rx.Completable;
import rx.Single;

/**
 * API Manager Implementation
 */
public class LATAPIManager implements IAPIManager {

    /**
     * Application context, taken in the constructor so the manager does not keep a passed-in
     * Activity alive.
     */
    public final Context context;
    /**
     * Set by LATAPIManager$12 at the end of signInWithMasterId; login and getUserProfile do not
     * change it.
     */
    public CommonUser currentUser;
    /**
     * The sign-in service's address (the paywall's apiBaseUrl): user look-ups, log-in and
     * subscriptions are asked under it.
     */
    public final String loginUrl;

    public LATAPIManager(Context context, AppConfig appConfig) {
        this.context = context.getApplicationContext();

        final String genericErrorMessage = context.getString(R.string.paywall_api_error_response_message);
        this.loginUrl = appConfig.getPaywall().getApiBaseUrl();
        final String yourNewsUrl = appConfig.getPaywall().getApiBaseSubUrl();
        final String marketCode;
        if (TextUtils.isEmpty(appConfig.getPaywall().getMarketCode())) {
            marketCode = Constants.productCode;
        } else {
            marketCode = appConfig.getPaywall().getMarketCode();
        }
        final String defaultPlanIds;
        if (TextUtils.isEmpty(appConfig.getPaywall().getOfferPlanIds())) {
            defaultPlanIds = null;
        } else {
            defaultPlanIds = appConfig.getPaywall().getOfferPlanIds();
        }
        final String receiptOfferId = appConfig.getPaywall().getReceiptOfferId();
        final String receiptOfferGroupId = appConfig.getPaywall().getReceiptOfferGroupId();
        final String swgLinkToken = appConfig.getPaywall().getSWGLinkTokenURL();
    }

    /**
     * Returns the chain without subscribing, so nothing is requested until the caller subscribes.
     * An empty or null masterId fails at once, with no request sent.
     */
    public final Single signInWithMasterId(String masterId, String userKey) {
        final CommonUser user = new CommonUser();
        if (TextUtils.isEmpty(masterId)) {
            return Single.error(new Exception("Authentication Failed - No MasterID"));
        }
        Utils.getGmtTimestamp();
        LatApp.instance.configManager.getAppConfig().getPaywall().getApiBaseUrl();

        // Uri.encode escapes masterId so characters such as & or = cannot change the query.
        // LATAPIManager$13 then copies the first user found and reads its subscription, and
        // LATAPIManager$12 decides subscriber status and stores the user with userKey.
        return Single.create(new UserInfoStrictOnSubscribe(context, loginUrl + "users?masterId=" + Uri.encode(masterId)))
                .flatMap(new LATAPIManager$13(this, user))
                .map(new LATAPIManager$12(this, user, userKey));
    }

    /** Copies the name, email and master id of a user the sign-in service found into user. */
    static void copyUser(LATUser latUser, CommonUser user) {
        user.displayName = latUser.displayName;
        user.email = latUser.email;
        user.guid = latUser.masterId;
    }

    /**
     * The subscription of masterId under loginUrl; a failed look-up gives null
     * (LATAPIManager$5$1), which the mapping steps treat as a non-subscriber.
     */
    final Single<LATSubscription> subscription(String masterId) {
        return Single.create(new SubscriptionOnSubscribe(masterId, context, loginUrl))
                .onErrorReturn(new LATAPIManager$5$1());
    }

    /** Signs in with the masterId the provider's login page returned. */
    public final Single<AuthResponse> authenticate(String masterId, String provider) {
        // provider is not used, and masterId is passed as both the id and the userKey.
        return signInWithMasterId(masterId, masterId);
    }

    /**
     * Looks the user up by username (email), logs in with the password, then reads the
     * subscription. The outcome reaches listener through LATAPIManager$2.
     */
    @Override
    public void login(String username, String password, final IResponseListener listener) {

        Utils.getGmtTimestamp();
        // One user object is shared by LATAPIManager$6, which fills name, email and master id, and
        // LATAPIManager$4, which fills the subscription fields.
        final CommonUser user = new CommonUser();

        // An error in the user look-up or the log-in skips the remaining steps and goes to
        // listener.onFailure. A subscription error does not, because it becomes a null
        // subscription.
        Single.create(new UserInfoOnSubscribe(context, loginUrl + "users?email=" + Uri.encode(username)))
                .flatMap(new LATAPIManager$6(this, user, username, password))
                .flatMap(new LATAPIManager$5(this))
                .map(new LATAPIManager$4(user))
                .subscribe(new LATAPIManager$2(listener));

    }

    @Override
    public void socialLogin(String topProvider, String token, String secret, IResponseListener listener) {
    }

    @Override
    public void socialRegistration(String identityProvider, String token, String secret, IResponseListener listener)
    {
    }
    /**
     * guid is the user's master id. LATAPIManager$8 answers "could not find account" when no user
     * has it.
     */
    @Override
    public void getUserProfile(String guid, IResponseListener listener) {

        Utils.getGmtTimestamp();
        final CommonUser user = new CommonUser();

        // Same pattern as login, keyed by master id: LATAPIManager$8 copies the first user and
        // LATAPIManager$7 adds the subscription fields. The result goes only to the listener, and
        // currentUser is left unchanged.
        Single.create(new UserInfoOnSubscribe(context, loginUrl + "users?masterId=" + Uri.encode(guid)))
                .flatMap(new LATAPIManager$8(this, user))
                .map(new LATAPIManager$7(user))
                .subscribe(new LATAPIManager$2(listener));
    }

    @Override
    public void signup(String firstName, String lastName, String city, String state, String password, IResponseListener listener) {

    }

    @Override
    public void getTopic(String guid, IResponseListener listener){
        // Example: guid g1 gives the your_news_get_topics string, then g1, a slash and the market
        // string.
        final String url = context.getString(R.string.your_news_get_topics) + guid + "/" + context.getString(R.string.market);

        Single.create(new TopicsOnSubscribe(context, url))
                .map(new FetchedTopicsPassThrough())
                .subscribe(new LATAPIManager$2(listener));
    }

    @Override
    public void postTopic(ArrayList topic, String guid, boolean isBackupService, IResponseListener listener) {

        // Both the topic post address and the market code come from string resources, not from the
        // paywall config.
        final String url = context.getString(R.string.your_news_post_topics);
        final String market = context.getString(R.string.market);

        // PostedTopicsPassThrough forwards the posted topics result unchanged.
        Single.create(new MergeTopicsOnSubscribe(topic, guid, market, isBackupService, context, url))
                .map(new PostedTopicsPassThrough())
                .subscribe(new LATAPIManager$2(listener));
    }

    @Override
    public void logOutSession(IResponseListener listener) {
    }


    @Override
    public void verifyUserSubscription(String master_id, String guid, String subscriptionID, String signature, IResponseListener listener) {

        final SimpleDateFormat dateFormat = Utils.dateFormat;

        // This look-up has no null fallback, so a failed subscription request reaches
        // listener.onFailure. LATAPIManager$11 builds a fresh user rather than changing
        // currentUser.
        Single.create(new SubscriptionOnSubscribe(master_id, context, loginUrl))
                .map(new LATAPIManager$11(subscriptionID, signature, master_id, guid))
                .subscribe(new LATAPIManager$2(listener));
    }

    @Override
    public void verifyDeviceSubscription(String subscriptionID, String signature, IResponseListener listener) {
        final PaywallHelper paywallHelper = PaywallHelper.getInstance();
        // The work is left to PaywallHelper.linkDeviceSubscriptionIfNeeded; subscriptionID,
        // signature and listener are not used here.
        paywallHelper.linkDeviceSubscriptionIfNeeded();
    }

    @Override
    public void sWGTokenSignin(Activity activity, String token_id, IResponseListener listener){

        // The SWG address is read from the activity's application config. The casts throw
        // ClassCastException if the application is not an IMainApp or its config manager is not a
        // DefaultConfigManager.
        final String swgURL = ((AppConfig) ((DefaultConfigManager) ((IMainApp) activity.getApplicationContext()).getConfigManager()).getAppConfig()).getPaywall().getSWGLinkTokenURL();

        // The listener is handed to GoogleLoginOnSubscribe; this subscribe call passes no
        // callbacks of its own.
        Completable.create(new GoogleLoginOnSubscribe(activity, swgURL, listener, token_id)).subscribe();

    }

    @Override
    public String getSessionCookie() {
        return null;
    }

    /**
     * LATAPIManager$12 returns Success for every completed sign-in, subscriber or not.
     */
    public enum AuthResponse {
        Success,
        AccountExists,
        ProviderExists,
        AccountCreated,
        ItemAlreadyOwned,
        Done;
    }

    public interface CompletionListener {

    }
}
