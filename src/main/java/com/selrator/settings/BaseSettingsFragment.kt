/*
 * Builds a preference screen from the app's configured Setting tree and handles clicks on its
 * account, alert, text size, offline reading, version, download and subscription entries. onAttach
 * stores the host as FragmentInteraction, which the click handler and LoginResponseListener later
 * call. x() creates the root screen and fills it through the recursive addSettingPreference, so
 * mPreferenceScreen must be assigned before any entry is added. The offline reading switch drives
 * updateDownloadPreference, which adds or detaches the download-now entry and keeps
 * syncSubscription pointed at one live progress observation, released in onDestroy. onResume
 * rereads login and subscription state from PaywallHelper.
 */
package com.selrator.settings

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat

import com.dorbeza.R
import com.main.paywall.PaywallHelper
import com.main.paywall.ui.LoginActivity
import com.main.paywall.util.Common
import com.selrator.IMainApp
import com.selrator.utils.ReachabilityUtil
import com.selrator.config.Setting
import com.selrator.sync.SyncSettings
import com.selrator.sync.SyncerProvider
import com.evrerel.android.commons.util.DeviceUtils
import com.evrerel.text.FontSizeDialog

import java.text.SimpleDateFormat
import java.util.concurrent.atomic.AtomicInteger

import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.internal.operators.SingleFromCallable
import rx.schedulers.Schedulers

open class BaseSettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceClickListener, FontSizeDialog.OnFontSizeChangedListener {

    /**
     * Callbacks the host activity must implement; the fragment reaches them only through listener.
     */
    interface FragmentInteraction {
        fun openEditAlertSettings()
        fun showError(error: String)
        fun launchSubscriptionPurchase(providerName: String)
        fun setLoading(affirmative: Boolean)
        fun openOfflineReadingPreferences()
    }

    /**
     * Assigned only when the attaching context implements FragmentInteraction; because it is
     * lateinit, reading it before that, as the click handler and LoginResponseListener do, throws.
     */
    lateinit var listener: FragmentInteraction
    /**
     * Created on the first text size click and reused for later clicks.
     */
    var fontSizeDialog: FontSizeDialog? = null
    /**
     * Progress observation for the download-now entry; replaced when that entry is recreated and
     * released in onDestroy.
     */
    var syncSubscription: Subscription? = null
    /**
     * Root screen created in x(); addSettingPreference attaches top-level entries here, so it must
     * be assigned before that method runs.
     */
    lateinit var mPreferenceScreen: PreferenceScreen
    /**
     * Counts taps on the version entry; resetClickCountRunnable sets it back to zero one second
     * after the latest tap.
     */
    var versionClickCount = AtomicInteger()
    /**
     * The no-argument constructor binds to the looper of the thread that constructs the fragment.
     */
    val handler = Handler()
    val resetClickCountRunnable = Runnable { versionClickCount.set(0) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentInteraction) {
            this.listener = context
        }
    }

    /**
     * Mirrors the Context overload so the listener is captured whichever attach callback the
     * framework calls.
     */
    override fun onAttach(context: Activity) {
        super.onAttach(context)
        if (context is FragmentInteraction) {
            this.listener = context
        }
    }

    /**
     * Ends the observation from observeSyncProgress before teardown so it does not outlive the
     * fragment.
     */
    override fun onDestroy() {
        syncSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so that returning from LoginActivity or finishing a logout shows
        // the current account state.
        refreshAccountPreferences()
    }

    /**
     * Resolves a value given as a string resource reference.
     */
    fun resolveStringResource(value: String?): String {
        // A null value throws here. A value starting with "@string" is looked up by name as a
        // string resource in the activity's package and replaced by its text; any other value is
        // returned unchanged.
        var text = value!!
        if (text.startsWith("@string", false)) {
            text = getString(resources.getIdentifier(text, "string", activity?.packageName))
        }
        return text
    }

    /**
     * Updates the account and subscription prefs
     */
    fun refreshAccountPreferences() {
        val paywallHelper = PaywallHelper.getInstance()

        val prefLogin = findPreference("prefLogin")

        var subscriptionType: String? = ""
        var subscriptionDetails: String? = ""

        // The login entry offers logging in or out. For a Facebook login, an empty name or the
        // literal text "null" becomes "Signed in via Facebook"; any other name gets a " (via
        // Facebook)" suffix.
        prefLogin?.let {
            if (paywallHelper.isUserLoggedIn) {
                it.setTitle("Click to log out")

                val user = paywallHelper.loggedInUser
                var userDisplayName: String? = user.displayName
                if (paywallHelper.isFacebookLogin) {
                    userDisplayName = if (TextUtils.isEmpty(userDisplayName) || userDisplayName in arrayOf("null")) "Signed in via Facebook" else "$userDisplayName (via Facebook)"
                }
                it.setSummary(userDisplayName)
            } else {
                it.setTitle("Log in or Create Account")
                it.setSummary("")
            }
        }

        val isPremium = paywallHelper.isPremiumUser

        val prefSubscribtion = findPreference("prefBuySubscription")
        prefSubscribtion?.A(!isPremium)

        // Premium users with access level "all_access" use their subscription provider,
        // uppercased, as the key into AUTHORIZATION_MESSAGES for the title; for example "google"
        // becomes "GOOGLE". With no provider, only an active device subscription sets the title
        // "GOOGLE" with its message as the summary; otherwise both stay empty strings.
        if (isPremium) {
            val user = paywallHelper.loggedInUser
            var subscriptionProvider: String? =
                if (user != null && "all_access" == user.accessLevel) {
                    user.subscriptionProvider
                } else {
                    null
                }

            if (TextUtils.isEmpty(subscriptionProvider)) {
                if (paywallHelper.hasActiveDeviceSubscription()) {
                    subscriptionType = "GOOGLE"
                    subscriptionDetails = Common.AUTHORIZATION_MESSAGES["GOOGLE"]
                }
            } else {
                subscriptionProvider = subscriptionProvider!!.uppercase()
                subscriptionType = Common.AUTHORIZATION_MESSAGES[subscriptionProvider]
                subscriptionDetails = ""
            }
        } else {
            subscriptionType = "No Active Subscription"
            subscriptionDetails = ""
        }

        val prefSubscriptionType = findPreference("prefSubscriptionType")
        prefSubscriptionType?.let {
            // A null here, such as a provider missing from AUTHORIZATION_MESSAGES, leaves the
            // existing title or summary untouched rather than clearing it.
            if (subscriptionType != null) {
                it.setTitle(subscriptionType)
            }
            if (subscriptionDetails != null) {
                it.setSummary(subscriptionDetails)
            }
        }
    }

    override fun onFontSizeChanged(newFontSize: Int) {
    }

    /**
     * Returns true for handled keys; a null key, an unknown key and the offline reading key return
     * false.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        val key = preference.key
        // requires an attached listener
        listener
        if (key != null) {
            when (key) {
                "prefLogin" -> {
                    // When offline, a toast is shown instead and the click still counts as
                    // handled. When online, a logged-in user gets a confirmation dialog and a
                    // logged-out user is sent to LoginActivity.
                    if (ReachabilityUtil.isConnected(activity)) {
                        val user = PaywallHelper.getInstance().loggedInUser
                        if (user != null) {
                            // The trim drops leading and trailing characters at or below a space,
                            // so a blank name gives no " as" suffix and a padded name appears
                            // without its padding.
                            val displayName = user.displayName.trim { it <= ' ' }
                            val displayNameSuffix = if (displayName != "") {
                                " as ${user.displayName.trim { it <= ' ' }}"
                            } else {
                                ""
                            }
                            AlertDialog.Builder(activity).apply {
                                setMessage("Are you sure you want to log out$displayNameSuffix ?")
                                setCancelable(false)
                                setPositiveButton("yes") { _, _ ->
                                    listener.setLoading(true)
                                    // The response listener is registered before logOut so the
                                    // result reaches LoginResponseListener, which clears the
                                    // loading state set just above.
                                    PaywallHelper.getInstance().setLogInOutListener(LoginResponseListener(this@BaseSettingsFragment))
                                    PaywallHelper.getInstance().logOut(activity)
                                }
                                setNegativeButton("no", null)
                            }.create().show()
                        } else {
                            startActivity(Intent(activity, LoginActivity::class.java))
                        }
                        listener
                        return true
                    }
                    Toast.makeText(activity?.applicationContext, getString(R.string.msg_offline_info), Toast.LENGTH_SHORT).show()
                    return true
                }
                "prefEditAlertSettings" -> {
                    listener.openEditAlertSettings()
                }
                "prefArticleTextSize" -> {
                    if (fontSizeDialog == null) {
                        fontSizeDialog = FontSizeDialog(activity, this, 12)
                    }
                    fontSizeDialog?.show()
                }
                "prefOfflineReadingPreferences" -> {
                    listener.openOfflineReadingPreferences()
                    return false
                }
                "prefVersion" -> {
                    // Each tap pushes the reset back by 1000 ms, so the count only climbs while
                    // taps come less than a second apart. Five quick taps show the logging id
                    // dialog once; a sixth quick tap gives count 6 and shows nothing.
                    handler.removeCallbacks(resetClickCountRunnable)
                    handler.postDelayed(resetClickCountRunnable, 1000)

                    val count = versionClickCount.incrementAndGet()
                    if (count == 5) {
                        val OK = AlertDialog.Builder(activity)
                            .setTitle("UserId")
                            .setMessage(DeviceUtils.getOrCreateLoggingId(activity))
                            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                        OK.show()
                    }
                }
                "prefDownloadNow" -> {
                    // Runs only while the activity is alive and the application implements
                    // SyncerProvider. The summary switches to the in-progress state before the
                    // sync is started through SyncNowCallable.
                    val currentActivity = activity
                    if (currentActivity != null && !currentActivity.isFinishing) {
                        val applicationContext = currentActivity.applicationContext
                        if (applicationContext is SyncerProvider) {
                            updateLastDownloadedSummary(applicationContext, preference, true)

                            Single(SingleFromCallable(SyncNowCallable(applicationContext)))
                                .f(Schedulers.a().b)
                                .e()
                        }
                    }
                }
                "prefBuySubscription" -> {
                    // The key "prefBuySubscription" itself is passed as the provider name.
                    listener.launchSubscriptionPurchase(key)
                }
                else -> {
                    return false
                }
            }

            return true
        }
        return false
    }

    override fun x() {

        // The application must implement IMainApp, or the cast throws.
        val application = requireActivity().application
        val settings = (application as IMainApp).configManager.settingsConfig.settings as List<Setting>
        val styledAttributes = requireActivity().obtainStyledAttributes(R.style.PreferenceStyle, com.selrator.maincontroller.R.styleable.c)
        styledAttributes.getResourceId(31, R.style.PreferenceStyle)
        styledAttributes.getResourceId(32, R.style.PreferenceStyle)
        styledAttributes.getResourceId(30, R.style.PreferenceStyle)
        styledAttributes.recycle()

        val manager = b
        // A fresh screen is built on every call and stored in mPreferenceScreen before any entry
        // is added, because addSettingPreference attaches top-level entries to it.
        val preferenceScreen = PreferenceScreen(
                requireActivity(), null)
        preferenceScreen.q(manager)

        mPreferenceScreen = preferenceScreen
        y(preferenceScreen)

        // Add Preference list.
        val context: Context? = activity

        val typedValue = TypedValue()
        context!!.theme.resolveAttribute(R.attr.preferenceTheme, typedValue, true)

        // Top-level settings get no parent; nested ones are added through the recursion in
        // addSettingPreference.
        for (setting: Setting in settings) {
            addSettingPreference(setting, null)
        }

        // When the offline reading switch exists, its N is handed to updateDownloadPreference
        // right after the tree is built, so the download-now entry is added or detached to match.
        val prefEnableOfflineReading = findPreference("prefEnableOfflineReading") as SwitchPreferenceCompat?
        if (prefEnableOfflineReading != null) {
            updateDownloadPreference(prefEnableOfflineReading.N)
        }
    }

    fun addSettingPreference(setting: Setting?, parent: PreferenceCategory?) {
        // Add preference.
        val preference: Preference
        // A null setting throws here. Each Setting.Type maps to one preference class, and only
        // PREFERENCE entries have this fragment assigned to f.
        when (setting!!.settingsType) {
            Setting.Type.CATEGORY -> {
                preference = WlPreferenceCategory(activity, setting)
            }
            Setting.Type.PREFERENCE -> {
                val wlPreference = WlPreference(activity, setting)
                preference = wlPreference
                preference.f = this
                if (setting.key == "prefDownloadNow") {
                    // The download-now entry also starts a progress observation, stored in
                    // syncSubscription.
                    syncSubscription = observeSyncProgress(activity, wlPreference)
                }
            }
            Setting.Type.SWITCH -> {
                preference = WlSwitchPreference(activity, setting)
                preference.F = R.layout.switch_compat
                // Only changes to the offline reading switch trigger an update; returning true
                // accepts every change.
                preference.e = Preference.OnPreferenceChangeListener { changedPreference, newValue ->
                    if (changedPreference.key == "prefEnableOfflineReading") {
                        updateDownloadPreference(newValue as Boolean)
                    }
                    true
                }
            }
            Setting.Type.WEB -> {
                preference = WlPreference(activity, setting)
                // WEB and MAIL entries differ only in the last argument given to
                // SettingLinkClickListener.
                preference.f = SettingLinkClickListener(this@BaseSettingsFragment, setting, 0)
            }
            Setting.Type.MAIL -> {
                preference = WlPreference(activity, setting)
                preference.f = SettingLinkClickListener(this@BaseSettingsFragment, setting, 1)
            }
            Setting.Type.DIVIDER -> {
                preference = WlPreference(activity, setting)
                preference.E = R.layout.preference_category_divider
            }
        }
        // Each entry is attached to its parent before its children are added.
        if (parent != null) {
            parent.H(preference)
        } else {
            mPreferenceScreen.H(preference)
        }
        val children = setting.children
        // Children are only walked when the created preference is a PreferenceCategory; children
        // under any other type are dropped.
        if (preference is PreferenceCategory && children != null) {
            for (child in children) {
                addSettingPreference(child, preference as PreferenceCategory?)
            }
        }
    }

    fun updateDownloadPreference(enabled: Boolean) {
        val screen = findPreference("prefCatSync") as? PreferenceCategory
        val prefDownloadNow = findPreference("prefDownloadNow")
        // Disabling acts only when both the sync category and the download-now entry exist. The
        // work runs while holding the category's monitor, and the steps after removal from the
        // category's P list run only if that removal succeeded.
        if (!enabled) {
            if (prefDownloadNow != null && screen != null) {
                    synchronized(screen) {
                        val dependencyKey = prefDownloadNow.s
                        if (dependencyKey != null) {
                            val dependency = prefDownloadNow.b?.e?.I(dependencyKey)
                            dependency?.H?.remove(prefDownloadNow)
                        }
                        if (prefDownloadNow.I === screen) {
                            prefDownloadNow.I = null
                        }
                        if (screen.P.remove(prefDownloadNow)) {
                            val preferenceKey = prefDownloadNow.l
                            if (preferenceKey != null) {
                                screen.N.put(preferenceKey, prefDownloadNow.i())
                                screen.O.removeCallbacks(screen.U)
                                screen.O.post(screen.U)
                            }
                            if (screen.S) {
                                prefDownloadNow.t()
                            }
                        }
                    }
                    screen.G?.j()
            }
        } else if (prefDownloadNow == null) {
            // Enabling creates the entry only when it is absent, so repeated calls with true add
            // nothing. If the sync category is missing, the new entry is never attached, but its
            // observation still starts.
            val currentActivity = activity
            val downloadNowTitle = getString(R.string.pref_download_now)
            val preference = WlPreference(
                currentActivity,
                Setting(key = "prefDownloadNow", title = downloadNowTitle, settingsType = Setting.Type.PREFERENCE)
            )
            preference.f = this
            screen?.H(preference)
            // Any earlier observation is ended before the new one replaces it, so only one stays
            // live.
            syncSubscription?.let {
                if (!it.isUnsubscribed) {
                    it.unsubscribe()
                }
            }
            syncSubscription = observeSyncProgress(activity, preference)
        }
    }

    fun updateLastDownloadedSummary(context: Context, preference: Preference , inProgress: Boolean) {
        SyncSettings.getDefault()
        // Requires an attached activity; -1 means no download time was ever stored.
        val lastDownloadedTime = activity!!
            .getSharedPreferences("GlobalAppSettings", 0).getLong("LAST_DOWNLOADED_TIME", -1)
        // While in progress, one span colours the whole summary red and the entry's A gets false.
        // Otherwise the summary shows the formatted time or "never" and A gets true.
        if (inProgress) {
            val summary = SpannableString("Download in progress")
            summary.setSpan(ForegroundColorSpan(context.getColor(R.color.tgam_red)), 0, summary.length, 0)
            preference.setSummary(summary)

            preference.A(false)
        } else {
            val lastDownloaded = if (lastDownloadedTime != -1L) {
                "Last Downloaded: ${dateFormat.format(lastDownloadedTime)}"
            } else {
                "Last Downloaded: never"
            }

            preference.setSummary(lastDownloaded)

            preference.A(true)
        }
    }

    /**
     * Returns null when the activity is missing or finishing, or when the application does not
     * implement UserPreferencesObserver. Callers keep the result so it can be unsubscribed later.
     */
    fun observeSyncProgress(activity: FragmentActivity?, preference: WlPreference): Subscription? {

        if (activity != null && !activity.isFinishing()) {
            val context: Context = activity.applicationContext
            if (context is UserPreferencesObserver) {
                val onProgress = LastDownloadedTimeRxAction(activity, this, context, preference)
                return context.observePreferences()
                        .p(AndroidSchedulers.mainThread())
                        .s(onProgress)
            }
        }
        return null
    }

    companion object {
        /**
         * One formatter is shared by every instance and uses the default locale and time zone; the
         * pattern prints weekday, month, day, time, zone and year.
         */
        val dateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy")
    }

}
