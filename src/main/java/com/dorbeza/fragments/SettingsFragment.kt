/*
 * Builds and maintains a preference screen for account, subscription, offline download, legal and
 * support settings. Items are loaded from an XML resource and then added, removed and retitled
 * according to the app config read from the IMainApp application and the login and entitlement
 * state held by PaywallHelper. onCreate prunes items that the config disables and subscribes to a
 * download-state stream, and onResume calls refreshSubscriptionPreferences to rebuild the account
 * section. onPreferenceTreeClick routes each tapped key to a web page, dialog, intent or host
 * callback, then logs an analytics event, while logOut clears stored entitlement and user data and
 * refreshes the same section. The host context is captured in onAttach and is expected to
 * implement FragmentInteraction, and the stream subscription is released in onDestroy.
 */
package com.dorbeza.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.preference.PreferenceScreen
import android.preference.SwitchPreference
import android.provider.Settings
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.dorbeza.R
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorbeza.activities.LatArticlesActivity
import com.dorbeza.activities.LatGalleryActivity
import com.dorbeza.settings.ConsentHelper
import com.dorbeza.widgets.requestWidgetUpdate
import com.main.paywall.PaywallHelper
import com.main.paywall.database.DataHelper
import com.main.paywall.database.model.User
import com.main.paywall.model.EntitlementLevel
import com.main.paywall.model.SubscriptionSourceType
import com.main.paywall.ui.LoginActivity
import com.main.paywall.util.NavigaHelper
import com.selrator.IMainApp
import com.selrator.articles.ArticlesActivity
import com.selrator.config.AppConfig
import com.selrator.config.DefaultConfigManager
import com.selrator.settings.UserPreferencesObserver
import com.selrator.settings.WlPreferenceV1
import com.selrator.sync.SyncSettings
import com.selrator.sync.SyncerProvider
import com.selrator.webview.WebViewActivity
import com.ixtania.android_google_analytics.AnalyticsUtils
import com.evrerel.android.commons.util.DeviceUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable

import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.internal.operators.SingleFromCallable
import rx.schedulers.Schedulers

/**
 * Its state is the host context and callback captured in onAttach, the download-state
 * subscription, the consent flag and helper read from config in onCreate, and the counter for the
 * multi-step delete-account sheet.
 */
class SettingsFragment : PreferenceFragment() {
    enum class EmailType {
        CONTACT_US,
        LOGIN_HELP
    }

    /**
     * Host callback. It is set in either onAttach overload when the context or activity implements
     * FragmentInteraction, and cleared in onDetach. The buy and offline taps check it for null,
     * while logOut calls it directly.
     */
    var interaction: FragmentInteraction? = null
    /**
     * Copied from settings.osanoEnabled in onCreate. refreshSubscriptionPreferences uses it to add
     * or remove the do-not-sell item, and the do-not-sell tap uses it to choose between the
     * ConsentHelper screen and an in-app article view.
     */
    var consentEnabled = false
    /**
     * Holds the download-state stream subscription. It is created in onCreate only when the
     * application implements UserPreferencesObserver, otherwise it is set to null, and it is
     * unsubscribed in onDestroy.
     */
    var subscription: Subscription? = null
    @JvmField
    var context: Context? = null
    /**
     * Created in onCreate. It receives every tap event at the end of onPreferenceTreeClick and the
     * anonymous user property at the end of logOut.
     */
    var analyticsUtils: AnalyticsUtils? = null
    /**
     * Non-null only when consentEnabled was true in onCreate, which is the same flag the
     * do-not-sell tap checks before calling it.
     */
    var consentHelper: ConsentHelper? = null
    /**
     * Target of the print/digital manage item, built once in onCreate from the applink_domain
     * resource.
     */
    var manageSubscriptionUrl: String? = null
    /**
     * Position in the delete-account sheet. Each sheet opening resets it to 0, and each confirm
     * tap from 0 to 3 advances it by one. At 4 the deletion runs without advancing it further.
     */
    var deleteAccountStep = 0
    /**
     * The URL travels in the "web_url_param" extra and a null URL is passed on as is. The intent
     * is built from activity but started from the stored context.
     */
    fun openWebPage(url: String?) {
        val openPageIntent = Intent(activity, WebViewActivity::class.java)
        openPageIntent.putExtra("web_url_param", url)
        context!!.startActivity(openPageIntent)
    }

    /**
     * Clears local paywall users and the stored entitlement, then refreshes the account section.
     * For users who signed in through the Auth0 web view it also ends the web session and resets
     * ad-free and cached subscription state. Finally it sets the analytics user to a device-based
     * anonymous id, with the host progress indicator shown throughout.
     */
    fun logOut(user: User) {
        interaction!!.showProgress(true)
        // The user store and the "EntitlerPrefs" values are both reset before
        // refreshSubscriptionPreferences runs, because that method reads the login state and the
        // stored "entitlementLevel" to fill the account section.
        PaywallHelper.getInstance().cleanUsers()

        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the read of the same file in refreshSubscriptionPreferences sees UNKNOWN.
        context!!.getSharedPreferences("EntitlerPrefs", Context.MODE_PRIVATE).edit()
            .putString(
                "entitlementLevel",
                EntitlementLevel.UNKNOWN_ENTITLEMENT_LEVEL.description
            )
            .putString("sourceType", SubscriptionSourceType.UNKNOWN.source).apply()
        refreshSubscriptionPreferences()

        // Only users whose singedInThrough is "AUTH0_WEBVIEW" go through the web logout and
        // subscription cleanup. Any other sign-in goes straight to the analytics reset below.
        if (user.singedInThrough!! == "AUTH0_WEBVIEW") {
            val appConfig = (activity.application as IMainApp).configManager.appConfig as AppConfig?
            val auth0 = appConfig!!.auth0
            // The web session is ended only when the config has isAuth0 set. The ad-free and
            // cached-subscription cleanup after this block runs for every Auth0 web-view user
            // either way.
            if (appConfig.isAuth0) {
                val account = Auth0(auth0!!.clientId, auth0.domain)
                // The logout is asynchronous and both callbacks only log. The local logout
                // therefore continues without waiting for the browser session to close, and a
                // failure does not stop it.
                WebAuthProvider.logout(account)
                    .withScheme(auth0.scheme)
                    .start(getContext(), object : Callback<Void?, AuthenticationException> {
                        override fun onSuccess(payload: Void?) {
                            Log.d("DEBUGG", "YES")
                        }

                        override fun onFailure(error: AuthenticationException) {
                            Log.d("DEBUGG", error.message!!)
                        }
                    })
            }
            NavigaHelper.getInstance().removeAdFree()
            // A missing billing helper, cached subscription or signature surfaces as a
            // NullPointerException through the !! operators. It is printed and the database is
            // left untouched.
            try {
                if (PaywallHelper.getInstance().billingHelper.cachedSubscription!!
                        .signature!!.equals("NavigaSub", ignoreCase = true)
                ) {
                    // The stored subscription is cleaned first and then read back, in that order,
                    // and only when the cached subscription's signature is "NavigaSub", with case
                    // ignored.
                    DataHelper.cleanupSubscriptionInDB()
                    DataHelper.readSubscriptionFromDB()
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
        // The analytics user becomes "anonymous_" followed by this device's ANDROID_ID, for
        // example anonymous_<id>. This ties later events to the device rather than to the
        // signed-out account.
        val androidId = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
        val userId = "anonymous_$androidId"
        analyticsUtils!!.setAuth0UserProperty(userId)
        interaction!!.showProgress(false)
    }

    /**
     * Reconciles the account, subscription and about sections with the current login, premium and
     * app-subscription state. It adds back items that an earlier call removed and removes items
     * that no longer apply. It is called from onResume and logOut, so most lookups are
     * null-checked to allow for items that are already present or already gone. It ends by
     * requesting a widget update.
     */
    fun refreshSubscriptionPreferences() {
        val paywallHelper = PaywallHelper.getInstance()
        val subscriptionPreferencesCategory =
            findPreference("prefCatSubscriptions") as PreferenceCategory?
        val buySubscriptionPreference = findPreference("prefBuySubscription")
        val loginPreference = findPreference("prefLogin")
        val deleteAccountPreference = findPreference("prefDeleteAccount")
        val manageAppSubscriptionPreference = findPreference("prefManageAppSubscription")
        var manageAppPrintDigitalSubscriptionPreference = findPreference(
            "prefManagePrintDigitalSubscription"
        )
        val supportCategory = findPreference("prefCatSupport") as PreferenceCategory?
        val appConfig = activity.applicationContext as IMainApp
        val configManager = appConfig.configManager
        val paywallConfig = (configManager.appConfig as com.config.AppConfig).paywall
        val isLoginEnabled = (configManager.appConfig as com.config.AppConfig).isLoginEnabled
        // Everything in this block needs prefLogin to still be on screen. When login is disabled,
        // the item is removed below and the rest of this call still runs, but later calls find no
        // login item and skip the whole subscription update.
        if (loginPreference != null) {
            if (!isLoginEnabled) {
                // Removes the login and reset-password items, then the login's parent category,
                // from the screen. Any exception, for example when the reset-password item is
                // already gone, is logged and the refresh continues.
                try {
                    val loginPref = findPreference("prefLogin")
                    val resetPasswordPreference = findPreference("prefResetPassword")

                    val parent = loginPref.parent as PreferenceCategory
                    parent.removePreference(loginPref)
                    resetPasswordPreference.parent.removePreference(
                        resetPasswordPreference
                    )
                    val preferenceScreen = preferenceScreen
                    if (preferenceScreen != null) {
                        preferenceScreen.removePreference(parent)
                    }
                } catch (e: Exception) {
                    Log.e(SettingsFragment::class.java.simpleName, "Disbale Login preference Exception", e)
                }
            }
            val isPremiumUser = paywallHelper.isPremiumUser
            val user = paywallHelper.loggedInUser
            // The buy item follows the premium flag across calls. It is removed for premium users,
            // and for non-premium users it is recreated when missing, but added back only if the
            // paywall config is turned on.
            if (isPremiumUser && subscriptionPreferencesCategory != null && buySubscriptionPreference != null) {
                subscriptionPreferencesCategory.removePreference(buySubscriptionPreference)
            } else if (!isPremiumUser && subscriptionPreferencesCategory != null && buySubscriptionPreference == null) {
                // It is recreated with the same key, so onPreferenceTreeClick still routes its
                // taps to the buy-subscription case.
                val rePrefBuySubscription = WlPreferenceV1(activity, null)
                rePrefBuySubscription.key = "prefBuySubscription"
                rePrefBuySubscription.setTitle(R.string.pref_buy_subscription)
                if (paywallConfig!!.isTurnedOn) subscriptionPreferencesCategory.addPreference(
                    rePrefBuySubscription
                )
            }

            // Remove the delete account preference if the user is not logged in
            if (!paywallHelper.isUserLoggedIn && deleteAccountPreference != null) {
                supportCategory!!.removePreference(deleteAccountPreference)
            }

            // Show different options depending on login status
            if (paywallHelper.isUserLoggedIn) {
                loginPreference.setTitle("Click to log out")
                var userName = user.displayName

                // Attach a suffix with the login method
                if (paywallHelper.isFacebookLogin) {
                    userName = if (userName != null && userName != "" && userName != "null") {
                        "$userName (via Facebook)"
                    } else {
                        "Signed in via Facebook"
                    }
                }
                if (paywallHelper.isTwitterLogin) {
                    userName = if (userName != null && userName != "" && userName != "null") {
                        "$userName (via Twitter)"
                    } else {
                        "Signed in via Twitter"
                    }
                }
                if (paywallHelper.isAuth0Login) {
                    userName = if (userName != null && userName != "" && userName != "null") {
                        "$userName (via Auth0)"
                    } else {
                        "Signed in via Auth0"
                    }
                }
                // The user id is used only when no suffix applied and the display name is null or
                // empty. A literal "null" name with no login flag is shown unchanged.
                if (TextUtils.isEmpty(userName)) {
                    userName = user.userId
                }
                loginPreference.summary = userName
            } else {
                loginPreference.title = getString(R.string.pref_signin_or_create_account)
                loginPreference.summary = ""
            }
            val preferences =
                context!!.getSharedPreferences("EntitlerPrefs", Context.MODE_PRIVATE)

            // Title is the app name, summary the stored entitlement level
            val storedEntitlementLevel = preferences.getString(
                "entitlementLevel",
                EntitlementLevel.UNKNOWN_ENTITLEMENT_LEVEL.description
            )
            // The title starts as the app name and the summary as the stored entitlement level.
            // Only if the app_name string is empty does the title fall back to the UNKNOWN
            // description, and then the summary stays "".
            var subscriptionType: String? = ""
            var entitlementLevel: String? = getString(R.string.app_name)
            if (entitlementLevel != null && entitlementLevel.isNotEmpty()) {
                subscriptionType = storedEntitlementLevel
            } else {
                entitlementLevel = EntitlementLevel.UNKNOWN_ENTITLEMENT_LEVEL.description
            }
            // App-store subscriptions override both values. The title becomes the PLAY_STORE
            // description and the summary is worked out from whichever valid SKU matches the
            // purchase.
            if (paywallHelper.isAppSubscription) {
                entitlementLevel = EntitlementLevel.PLAY_STORE.description
                // Holds at most one entry, the monthly offer from the Auth0 config. It is empty
                // when none is configured.
                val monthlySkus = ArrayList<String>()
                val monthlyOffer =
                    paywallHelper.appConfig.auth0?.monthlyOffer
                if (monthlyOffer != null) monthlySkus.add(monthlyOffer)
                // Each matching SKU overwrites the summary, so the last match in
                // validSkusForAccess wins. "monthlysub" counts as monthly, and "annualsub" counts
                // as annual even if it is also the monthly offer. Any other SKU is monthly only if
                // it is the configured offer. For example, a match on "promo" with monthly offer
                // "promo" gives "Monthly Subscription", while a match on "promo" without it gives
                // "Annual Subscription".
                for (sku in paywallHelper.appConfig.paywall!!.validSkusForAccess) {
                    if (paywallHelper.isSkuEqualsTo(sku)) {
                        subscriptionType = if (sku == "monthlysub"
                            || (sku != "annualsub" && monthlySkus.contains(sku))
                        ) {
                            "Monthly Subscription"
                        } else {
                            "Annual Subscription"
                        }
                    }
                }
            }
            val subscriptionTypePref = findPreference("prefSubscriptionType")
            if (subscriptionTypePref != null) {
                // Title and summary are overwritten only with non-null values, so a null keeps
                // whatever text the item already shows.
                if (entitlementLevel != null) subscriptionTypePref.title = entitlementLevel
                if (subscriptionType != null) subscriptionTypePref.summary = subscriptionType
            }
            // The manage-app item is removed for anyone without an app-store subscription, and the
            // print/digital manage item just below is removed for non-premium users.
            if (!paywallHelper.isAppSubscription && manageAppSubscriptionPreference != null) {
                subscriptionPreferencesCategory!!.removePreference(
                    manageAppSubscriptionPreference
                )
            }
            if (manageAppPrintDigitalSubscriptionPreference != null && !isPremiumUser && subscriptionPreferencesCategory != null) {
                subscriptionPreferencesCategory.removePreference(
                    manageAppPrintDigitalSubscriptionPreference
                )
            }
            // The manage items are recreated only when both are absent, which happens after an
            // earlier call removed them, and only for premium users. If either item is still on
            // screen, neither is added. The app-store item is added after the print/digital one
            // and only for app subscribers.
            if (manageAppPrintDigitalSubscriptionPreference == null && manageAppSubscriptionPreference == null) {
                if (isPremiumUser && subscriptionPreferencesCategory != null) {
                    manageAppPrintDigitalSubscriptionPreference = WlPreferenceV1(activity, null)
                    manageAppPrintDigitalSubscriptionPreference.key = "prefManagePrintDigitalSubscription"
                    manageAppPrintDigitalSubscriptionPreference.setTitle(R.string.manage_print_digital_sub_settings_title)
                    subscriptionPreferencesCategory.addPreference(
                        manageAppPrintDigitalSubscriptionPreference
                    )
                    if (paywallHelper.isAppSubscription) {
                        val managePlayStoreSubscriptionsPreference = WlPreferenceV1(activity, null)
                        managePlayStoreSubscriptionsPreference.key = "prefManageAppSubscription"
                        managePlayStoreSubscriptionsPreference.setTitle(R.string.manage_app_sub_title)
                        subscriptionPreferencesCategory.addPreference(
                            managePlayStoreSubscriptionsPreference
                        )
                    }
                }
            }
        }
        // The title defaults to the string resource and is replaced by the config's
        // doNotSellMyInfoTitle when settings exists. A null settings throws inside the try and
        // keeps the default. The title is applied only when the item is created below, so an item
        // already on screen keeps its title.
        var doNotSellMyInfoTitle: String? = getString(R.string.pref_do_not_sell_my_info)
        var doNotSellMyInfoPreference: Preference? = findPreference("prefDoNotSellMyInfo")

        try {
            val ctx = context!!.applicationContext as IMainApp
            doNotSellMyInfoTitle = ((ctx.configManager as DefaultConfigManager).appConfig as com.config.AppConfig).settings!!
                .doNotSellMyInfoTitle
        } catch (e: NullPointerException) {
            // keep the default title
        }

        // The item is created when it is absent so that it can be added when consent is enabled.
        // When consent is disabled, removing an item that is not in the category has no effect.
        val aboutCategory = findPreference("prefCatAbout") as PreferenceCategory?
        if (doNotSellMyInfoPreference == null) {
            doNotSellMyInfoPreference = WlPreferenceV1(activity, null)
            doNotSellMyInfoPreference.key = "prefDoNotSellMyInfo"
            doNotSellMyInfoPreference.setTitle(doNotSellMyInfoTitle)
        }
        if (consentEnabled) {
            aboutCategory!!.addPreference(doNotSellMyInfoPreference)
        } else {
            aboutCategory!!.removePreference(doNotSellMyInfoPreference)
        }

        // Both onResume and logOut end here, so widgets are asked to update after every refresh,
        // including the one that follows a logout.
        requestWidgetUpdate(getContext())
    }

    /**
     * Sets the Download Now summary to a highlighted "in progress" text and disables the item, or
     * shows the last download time read from "GlobalAppSettings". A stored LAST_DOWNLOADED_TIME of
     * -1 means no download yet and shows "never". When idle, the item is enabled only if the
     * offline switch is on. This path never disables it, which is left to onCreate and the switch
     * handler.
     */
    fun updateDownloadStatus(context: Context, downloadNow: Preference, isDownloading: Boolean) {
        SyncSettings.getDefault()
        val lastDownloadedTimestamp = getActivity().getSharedPreferences(
                "GlobalAppSettings",
                Context.MODE_PRIVATE
            ).getLong("LAST_DOWNLOADED_TIME", -1L)
        // The Date is built even for -1, but it is formatted only when a real timestamp was
        // stored.
        val lastDownloaded = Date(lastDownloadedTimestamp)

        if (isDownloading) {
            val strLastDownloadedProgress = SpannableString("Download in progress")
            // The highlight color comes from the passed context, which both callers supply as the
            // application context. The span covers the whole text.
            strLastDownloadedProgress.setSpan(
                ForegroundColorSpan(context.getColor(R.color.preference_download_highlight)),
                0,
                strLastDownloadedProgress.length,
                0
            )
            downloadNow.summary = strLastDownloadedProgress
            downloadNow.isEnabled = false
        } else {
            // dateFormat prints the day name, month, day, 24-hour time, time zone and year in the
            // device's default locale.
            val strLastDownloaded =
                if (lastDownloadedTimestamp != -1L) "Last Downloaded: ${dateFormat.format(lastDownloaded)}" else "Last Downloaded: never"
            downloadNow.summary = strLastDownloaded
            // update enabled state for offline mode
            val prefOfflineReading =
                findPreference("prefOfflineReading")
            // The cast assumes prefOfflineReading is declared as a SwitchPreference in the XML.
            if (prefOfflineReading != null && (prefOfflineReading as SwitchPreference).isChecked) {
                downloadNow.isEnabled = true
            }
        }
    }

    /**
     * Stores the context for the !! uses in this class and picks up the host callback. The
     * Activity overload further down does the same lookup, so either attach path can set
     * interaction.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        if (context is FragmentInteraction) {
            interaction = context as FragmentInteraction
        }
    }

    /**
     * Inflates the preference XML and prunes it once. It wires the download-status observer, sets
     * enabled states from the stored offline flag and drops the sync category. It also drops the
     * link-account item when no link is configured, and the subscription items when the paywall is
     * off. refreshSubscriptionPreferences re-adds the buy item only when the paywall is on, so
     * items removed here stay removed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.settings_preferences)
        analyticsUtils = AnalyticsUtils(getContext())
        manageSubscriptionUrl = ("https://"
                + getString(R.string.applink_domain).replace("www", "myaccount"))
        val downloadNow = findPreference("prefDownloadNow")
        val activity = activity
        val globalSharedPreferences = activity?.applicationContext

        // The observer is wired only while the activity is live and the application implements
        // UserPreferencesObserver. Emissions are moved to the main thread because they change
        // views, and each one is ignored once the activity is gone or finishing.
        if (activity != null && !activity.isFinishing && globalSharedPreferences is UserPreferencesObserver) {
            subscription = globalSharedPreferences
                .observePreference()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isDownloading: Boolean ->
                    // Update download status
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Passes the application as the context, together with the downloadNow
                        // item found at creation time, so the summary follows the stream for the
                        // fragment's lifetime.
                        if (isDownloading)
                            updateDownloadStatus(globalSharedPreferences, downloadNow, true)
                        else
                            updateDownloadStatus(globalSharedPreferences, downloadNow, false)
                    }
                }
        } else {
            subscription = null
        }

        // update enabled state for offline mode
        SyncSettings.getDefault()
        // Download Now and the offline-reading preferences item start enabled only when the stored
        // prefOfflineReading is true. After that, the switch's tap handler keeps them in step.
        val isOfflineMode = PreferenceManager.getDefaultSharedPreferences(activity)
            .getBoolean("prefOfflineReading", false)

        val prefDownloadNow = findPreference("prefDownloadNow")
        if (prefDownloadNow != null) {
            prefDownloadNow.isEnabled = isOfflineMode
        }

        SyncSettings.getDefault()
        val isOfflineMode1 = PreferenceManager.getDefaultSharedPreferences(activity)
            .getBoolean("prefOfflineReading", false)
        val prefOfflineReadingPreferences = findPreference("prefOfflineReadingPreferences")
        if (prefOfflineReadingPreferences != null) {
            prefOfflineReadingPreferences.isEnabled = isOfflineMode1
        }

        // The sync category is removed from the screen on every creation, whatever the config
        // says.
        val prefCatSync = findPreference("prefCatSync")
        val preferenceScreen = preferenceScreen
        if (prefCatSync != null) {
            preferenceScreen.removePreference(prefCatSync)
        }

        //Remove linkaccount preference
        val ctx = activity.getApplicationContext() as IMainApp?
        val settings = ((ctx!!.configManager as DefaultConfigManager).appConfig as com.config.AppConfig).settings
        // The link-account item is dropped when no cepActivationLink is configured, because its
        // tap opens that link. If settings is null, the item stays and consentEnabled stays false.
        if (settings != null){
            if (settings.cepActivationLink == null) {
                val preferenceLinkAccount = findPreference("prefLinkAccount")
                if (preferenceLinkAccount != null) {
                    preferenceLinkAccount.parent.removePreference(preferenceLinkAccount)
                }
            }
            consentEnabled = settings.osanoEnabled
            // ConsentHelper is created and initialized only under the same flag that the
            // do-not-sell tap checks before calling consentHelper!!.
            if (consentEnabled) {
                consentHelper = ConsentHelper(getContext())
                consentHelper!!.initialize(getContext())
            }
        }

        // Hide subscription preferences if paywall is off
        val appConfig = activity.getApplicationContext() as IMainApp?
        val configManager = appConfig!!.configManager
        val paywallConfig = (configManager.appConfig as com.config.AppConfig).paywall
        // With the paywall off, the subscriptions category loses its buy item and is retitled
        // "Account". The subscription-type category and the FAQ and link-account items are also
        // removed. These casts expect both categories to exist in the XML.
        if (!paywallConfig!!.isTurnedOn) {
            val subscriptionPreferencesCategory =
                findPreference("prefCatSubscriptions") as PreferenceCategory
            val buySubscriptionPref = findPreference("prefBuySubscription")
            subscriptionPreferencesCategory.removePreference(buySubscriptionPref)
            subscriptionPreferencesCategory.title = "Account"
            val subscriptionTypePreferenceCategory =
                findPreference("prefCatSubscriptionType") as PreferenceCategory
            val preferenceScreen1 = preferenceScreen
            preferenceScreen1.removePreference(subscriptionTypePreferenceCategory)
            val aboutPreferencesCategory =
                findPreference("prefCatAbout") as PreferenceCategory
            val faqPref = findPreference("prefFAQ")
            val linkAccountPref = findPreference("prefLinkAccount")
            if (faqPref != null) {
                aboutPreferencesCategory.removePreference(faqPref)
            }
            if (linkAccountPref != null) {
                aboutPreferencesCategory.removePreference(linkAccountPref)
            }
        }
    }

    /**
     * Unsubscribes before super.onDestroy so that no download-state emission reaches the fragment
     * once it is destroyed.
     */
    override fun onDestroy() {
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }
        super.onDestroy()
    }

    /**
     * Drops the host callback set in onAttach so that the fragment no longer refers to the
     * detached host.
     */
    override fun onDetach() {
        super.onDetach()
        interaction = null
    }

    /**
     * Dispatches on the tapped item's key. A known key performs its action, sets an analytics
     * label and returns true, and an unknown key returns false so the framework handles it. An
     * item without a key returns true without tracking. A non-empty label is sent under category
     * "Settings" as "<label>Tap", for example "LoginTap".
     */
    override fun onPreferenceTreeClick(
        preferenceScreen: PreferenceScreen,
        preference: Preference
    ): Boolean {
        // Settings is read once for all cases, and the cases that need it dereference it with !!.
        val settings = (((activity.applicationContext as IMainApp).configManager as DefaultConfigManager).appConfig as com.config.AppConfig).settings
        var isConsumed = true
        var analyticsEvent = ""
        if (preference.key != null) {
            when (preference.key) {
                "prefLogin" -> {
                    val loggedInUser = PaywallHelper.getInstance().loggedInUser
                    val nameToAppend: String
                    // Logged-in users get a non-cancelable yes/no confirmation, and "yes" logs
                    // out, clears the site user id and updates widgets. Logged-out users go
                    // straight to LoginActivity. Either way, the tap is tracked at once, before
                    // any answer is given.
                    if (loggedInUser != null) {
                        // trim { it <= ' ' } strips leading and trailing spaces and control
                        // characters. For example, the name " N " yields " as N", and an empty
                        // name adds nothing to the question.
                        nameToAppend = if ((!TextUtils.isEmpty(loggedInUser.displayName))) {
                            " as " + loggedInUser.displayName.trim { it <= ' ' }
                        } else {
                            ""
                        }
                        val alertDialog = AlertDialog.Builder(
                            activity, R.style.CustomAlertDialogTheme
                        )
                        val positiveBtnText = "yes"
                        val negativeBtnText = "no"
                        val message = "Are you sure you want to log out$nameToAppend ?"
                        alertDialog.setMessage(message)
                        alertDialog.setCancelable(false)
                        alertDialog.setPositiveButton(
                            positiveBtnText
                        ) { dialog: DialogInterface?, which: Int ->
                            logOut(
                                loggedInUser
                            )
                            analyticsUtils?.setSiteUserId(null)
                            requestWidgetUpdate(getContext())
                        }
                        alertDialog.setNegativeButton(negativeBtnText, null)
                        val dialog = alertDialog.create()
                        dialog.show()

                        // The button colors are set after show(), because getButton only returns
                        // the dialog's buttons once the dialog has been created.
                        val color = getContext().getColor(R.color.streamm_label)
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ColorStateList.valueOf(color))
                        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ColorStateList.valueOf(color))
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ColorStateList.valueOf(color))

                    } else {
                        startActivity(Intent(activity, LoginActivity::class.java))
                    }
                    analyticsEvent = "Login"
                }
                "prefManagePrintDigitalSubscription" -> {
                    openWebPage(manageSubscriptionUrl)
                    analyticsEvent = "ManagePrintSubscription"
                }
                "prefBuySubscription" -> {
                    if (interaction != null) interaction!!.openBuySubscription()
                    analyticsEvent = "BuySubscription"
                }
                "prefTermsOfService" -> {
                    openWebPage(getString(R.string.pref_terms_of_service_url))
                    analyticsEvent = "TermsAndConditions"
                }
                "prefPrivacyAndTerms" -> {
                    openWebPage(getString(R.string.pref_privacy_and_terms_url))
                    analyticsEvent = "PrivacyPolicy"
                }
                "prefDoNotSellMyInfo" -> {
                    val appConfig = context!!.applicationContext as IMainApp?

                    val configManager = appConfig!!.configManager
                    var doNotSellMyInfoUrl: String? = ""
                    var doNotSellMyInfoTitle: String? = ""
                    val settings = ((configManager as DefaultConfigManager?)!!.appConfig as com.config.AppConfig).settings
                    if (preference.key == "prefDoNotSellMyInfo") {
                        try {
                            doNotSellMyInfoUrl = settings!!.doNotSellMyInfoURL
                        } catch (e: NullPointerException) {
                            doNotSellMyInfoUrl = getString(R.string.pref_do_not_sell_my_info_url)
                        }
                        try {
                            doNotSellMyInfoTitle = settings!!.doNotSellMyInfoTitle
                        } catch (e: NullPointerException) {
                            doNotSellMyInfoTitle = getString(R.string.pref_do_not_sell_my_info)
                        }
                        if (consentEnabled) {
                            consentHelper!!.loadConsentScreen(activity)
                        } else {
                            // The URL also serves as the only id in the list handed to the article
                            // intent, so the viewer shows exactly that one page.
                            val aidList = ArrayList<String?>(1)
                            aidList.add(doNotSellMyInfoUrl)
                            val articlesIntent = ArticlesActivity.newIntent(
                                activity, LatArticlesActivity::class.java, LatGalleryActivity::class.java,
                                doNotSellMyInfoUrl, aidList, doNotSellMyInfoTitle, null, false
                            )
                            activity.startActivity(articlesIntent)
                        }
                    }
                    analyticsEvent = "DoNotSellMyInfo"
                }
                "prefContactUs" -> {
                    // Contact, reset-password and login-FAQ links open only when a URL is
                    // configured, but the tap is tracked whether or not one was.
                    val contactUsUrl = settings!!.contactUsURL
                    if (contactUsUrl != null) {
                        openWebPage(contactUsUrl)
                    }
                    analyticsEvent = "ContactUs"
                }
                "prefResetPassword" -> {
                    val resetPasswordUrl = settings!!.resetPasswordURL
                    if (resetPasswordUrl != null) {
                        openWebPage(resetPasswordUrl)
                    }
                    analyticsEvent = "ResetPassword"
                }
                "prefFAQ" -> {
                    openWebPage(settings!!.faqUrl)
                    analyticsEvent = "FAQs"
                }
                "prefLoginFaq" -> {
                    val faqLoginUrl = settings!!.faqLoginURL
                    if (faqLoginUrl != null) {
                        openWebPage(faqLoginUrl)
                    }
                    analyticsEvent = "LoginFAQs"
                }
                "prefLoginHelp" -> {
                    // Builds an email intent whose data is the configured loginHelpUrl with a
                    // diagnostics body appended after "&body=". The body holds the app version,
                    // publication name, OS release and SDK level, phone or tablet from the
                    // is_phone resource, device model and manufacturer, subscription and sign-in
                    // status, and the logging id from DeviceUtils. Because the body is joined with
                    // "&", it extends a query that the configured URL already carries.
                    val loginHelpIntent = Intent(Intent.ACTION_SENDTO)
                    loginHelpIntent.type = "plain/text"
                    val loginHelpActivity: Activity = activity
                    var appVersion = ""
                    try {
                        val packageInfo = loginHelpActivity.packageManager
                            .getPackageInfo(loginHelpActivity.packageName, 0)
                        // Reads as "<versionName> (<versionCode>)". If the package lookup fails,
                        // the version stays "" and the email is still built.
                        appVersion = "${packageInfo.versionName} (${packageInfo.versionCode})"
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                    val paywallHelper = PaywallHelper.getInstance()
                    val subscriberStatus =
                        if (paywallHelper.billingHelper.isSubscriptionActive) "Subscriber" else "non-subscriber"
                    // Premium takes precedence. Otherwise the status comes from the billing
                    // helper's active-subscription flag, giving "Subscriber" or "non-subscriber".
                    val subscriptionStatus = if (paywallHelper.isPremiumUser) "Premium" else subscriberStatus
                    val body = "App version: $appVersion\nPublication: ${getString(R.string.app_name)}" +
                        "\nPlatform: Android\nOS version: ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})" +
                        "\nDevice Type: ${if (loginHelpActivity.resources.getBoolean(R.bool.is_phone)) "phone" else "tablet"}" +
                        "\nDevice Model: ${Build.MODEL}\nDevice Brand: ${Build.MANUFACTURER}" +
                        "\nSubscription Status: $subscriptionStatus" +
                        "\nSign-in Status: ${if (paywallHelper.isUserLoggedIn) "signed-in" else "signed-out"}" +
                        "\nCrashlytics UserID: ${DeviceUtils.getOrCreateLoggingId(loginHelpActivity)}\n\n"
                    loginHelpIntent.data = Uri.parse(settings!!.loginHelpUrl + "&body=" + body)
                    context!!.startActivity(Intent.createChooser(loginHelpIntent, "Send an email using..."))
                    analyticsEvent = "GetLoginHelp"
                }
                "prefLinkAccount" -> {
                    openWebPage(settings!!.cepActivationLink)
                    analyticsEvent = "LinkAccount"
                }
                "prefOfflineReading" -> {
                    // The switch has already toggled by the time its click reaches this method, so
                    // isChecked is the new state. It is mirrored onto Download Now and the
                    // offline-reading preferences item, matching what onCreate derived from the
                    // stored flag.
                    val switchPreference = preference as SwitchPreference
                    val isChecked = switchPreference.isChecked
                    val downloadNowPreference = findPreference(
                        "prefDownloadNow"
                    )
                    if (downloadNowPreference != null) {
                        downloadNowPreference.isEnabled = isChecked
                    }
                    val isChecked1 = switchPreference.isChecked
                    val offlineReadingPreferences = findPreference("prefOfflineReadingPreferences")
                    if (offlineReadingPreferences != null) {
                        offlineReadingPreferences.isEnabled = isChecked1
                    }
                    analyticsEvent = "OfflineMode"
                }
                "prefOfflineReadingPreferences" -> {
                    if (interaction != null) interaction!!.openOfflinePreferences()
                    analyticsEvent = "OfflinePreferences"
                }
                "prefDeleteAccount" -> {
                    // The bottom sheet shows confirmation texts 2 to 5 on successive confirm taps
                    // (steps 0 to 3). The fifth tap (step 4) closes the sheet and, if a user is
                    // logged in, logs out and opens the configured accountDeletionUrl in the web
                    // view. Cancel closes the sheet at any step.
                    val dialogDeleteAccount = BottomSheetDialog(context!!, R.style.BottomSheetDialogTheme)
                    val inflatedSheetDeleteAccount = LayoutInflater
                        .from(context!!.applicationContext)
                        .inflate(
                            R.layout.bottom_sheet_delete_account,
                            activity.findViewById<ViewGroup>(R.id.fragment_container),
                            false
                        )
                    // Reset here so that reopening the sheet starts from the first confirmation,
                    // even if an earlier sheet was cancelled midway.
                    deleteAccountStep = 0
                    val deleteBtn = inflatedSheetDeleteAccount.findViewById<Button>(R.id.confirm_delete_account_button)
                    val cancelBtn = inflatedSheetDeleteAccount.findViewById<Button>(R.id.cancel_delete_account)
                    val subtitle = inflatedSheetDeleteAccount.findViewById<TextView>(R.id.subtitle_delete_account)
                    val title = inflatedSheetDeleteAccount.findViewById<TextView>(R.id.title_delete_account)
                    cancelBtn.setOnClickListener { dialogDeleteAccount.dismiss() }
                    deleteBtn.setOnClickListener {
                        when (deleteAccountStep) {
                            0 -> {
                                title.text = getString(R.string.delete_account_title_2)
                                subtitle.text = getString(R.string.delete_account_subtitle_2)
                                deleteAccountStep++
                            }
                            1 -> {
                                title.text = getString(R.string.delete_account_title_3)
                                subtitle.text = getString(R.string.delete_account_subtitle_3)
                                deleteAccountStep++
                            }
                            2 -> {
                                title.text = getString(R.string.delete_account_title_4)
                                subtitle.text = getString(R.string.delete_account_subtitle_4)
                                deleteAccountStep++
                            }
                            3 -> {
                                title.text = getString(R.string.delete_account_title_5)
                                subtitle.text = getString(R.string.delete_account_subtitle_5)
                                deleteAccountStep++
                            }
                            4 -> {
                                // delete account
                                dialogDeleteAccount.dismiss()
                                val loggedInUser = PaywallHelper.getInstance().loggedInUser
                                if (loggedInUser != null) {
                                    // logOut runs before the deletion page opens, so the app is
                                    // already signed out locally when the page appears.
                                    logOut(loggedInUser)
                                    openWebPage(
                                        ((context!!.applicationContext as IMainApp).configManager as DefaultConfigManager).appConfig
                                            .let { (it as com.config.AppConfig).accountDeletionUrl }
                                    )
                                }
                            }
                        }
                    }
                    dialogDeleteAccount.setContentView(inflatedSheetDeleteAccount)
                    dialogDeleteAccount.show()
                    analyticsEvent = "DeleteAccount"
                }
                "prefDownloadNow" -> {
                    // Marks the item as in progress at once, then runs the syncer's performSync on
                    // the io scheduler with a subscribe that ignores the result. Nothing here
                    // clears the in-progress state; that is left to the download-state observer
                    // wired in onCreate.
                    val downloadNowActivity = activity
                    if (downloadNowActivity != null && !downloadNowActivity.isFinishing) {
                        val globalSharedPreferences =
                            downloadNowActivity.applicationContext
                        if (globalSharedPreferences is SyncerProvider) {
                            // Start download and set to in progress
                            updateDownloadStatus(
                                globalSharedPreferences, preference,
                                true
                            )
                            val callable = Callable<Any?> {
                                globalSharedPreferences.syncer.performSync()
                                null
                            }
                            Single.fromCallable(callable)
                                .subscribeOn(Schedulers.io())
                                .subscribe()
                        }
                    }
                    analyticsEvent = "DownloadNow"
                }
                "prefManageAppSubscription" -> {
                    // The sheet offers a deep link to the store's subscription page, restricted to
                    // the store package named in resources. If no installed activity resolves that
                    // intent, a toast is shown instead of starting it.
                    val bottomSheetDialog = BottomSheetDialog(context!!, R.style.BottomSheetDialogTheme)
                    val inflatedBottomSheet = LayoutInflater
                        .from(context!!.applicationContext)
                        .inflate(
                            R.layout.manage_app_sub_bottom_sheet_layout,
                            activity.findViewById<ViewGroup>(R.id.fragment_container),
                            false
                        )
                    val openPlayStoreSubscriptionsBtn =
                        inflatedBottomSheet.findViewById<Button>(R.id.open_play_store_button)
                    val cancelBtn =
                        inflatedBottomSheet.findViewById<Button>(R.id.cancel_button)
                    cancelBtn.setOnClickListener { bottomSheetDialog.dismiss() }
                    openPlayStoreSubscriptionsBtn.setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data =
                            Uri.parse(getString(R.string.manage_app_sub_google_play_store_subscriptions_deep_link))
                        intent.setPackage((getString(R.string.manage_app_sub_google_plays_store_package)))
                        if (intent.resolveActivity(activity.packageManager) != null) {
                            startActivity(intent)
                        } else {
                            Toast.makeText(
                                context,
                                getString(R.string.manage_app_sub_no_play_store_found_error_message),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    val bottomSheetBehavior = bottomSheetDialog.behavior
                    bottomSheetBehavior.state = 3
                    // skipCollapsed makes a downward drag hide the sheet directly, without
                    // stopping at a collapsed height.
                    bottomSheetBehavior.skipCollapsed = true
                    bottomSheetDialog.setContentView(inflatedBottomSheet)
                    bottomSheetDialog.show()
                    analyticsEvent = "ManageSubscription"
                }
                else -> isConsumed = false
            }
        }
        // Only known keys set a label, so taps on unknown or keyless items send no event.
        if (analyticsEvent.isNotEmpty()) {
            analyticsUtils!!.trackEvent("Settings", "${analyticsEvent}Tap")
        }
        return isConsumed
    }

    /**
     * Refreshes on every resume, so login, logout or purchase changes made while another screen
     * was in front are shown when the user returns.
     */
    override fun onResume() {
        super.onResume()
        refreshSubscriptionPreferences()
    }

    /**
     * Implemented by the host. openOfflinePreferences and openBuySubscription are called from
     * their items' taps only when interaction is set, while showProgress(true) and
     * showProgress(false) bracket logOut.
     */
    interface FragmentInteraction {
        fun openOfflinePreferences()
        fun showProgress(pro: Boolean)

        fun openBuySubscription()
    }

    /**
     * This older Activity overload does the same host lookup. Unlike the Context overload, it does
     * not store context.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is FragmentInteraction) {
            interaction = activity as FragmentInteraction
        }
    }
    /**
     * A shared formatter for the last-download summary, fixed to the default locale when the class
     * loads. SimpleDateFormat is not thread-safe, and in this class it is used only from
     * updateDownloadStatus.
     */
    companion object {
        @JvmField
        val dateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.getDefault())
    }
}
