/*
 * Builds the settings screen from an XML preference hierarchy, then fills it in from the app
 * configuration and the current account state. onCreatePreferences binds the services, copies
 * configuration values into fields, seeds a default font size, inflates the XML and calls
 * invalidate(). invalidate() wires each XML entry through a PreferenceProvider, rebuilds the push
 * notification category, adds partner and account pages, and sets up the do-not-sell dialog. Click
 * handlers open web pages through add(), start login, logout or the paywall, or compose a support
 * email, and many of them report an analytics event through send(). logout() calls invalidate()
 * again so titles and summaries follow the new account state.
 */
package com.news.legacy.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.Page;
import com.lorrebex.api.data.configuration.PartnerPages;
import com.lorrebex.api.data.configuration.PushNotifications;
import com.lorrebex.api.data.configuration.Segment;
import com.lorrebex.api.data.configuration.StaticPages;
import com.lorsavan.analytics.Event;
import com.lorsavan.ui.fragments.WebFragmentToolbar;
import com.lorsavan.utils.Launcher;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.Storage;
import com.google.android.material.snackbar.Snackbar;
import com.news.Navigation;
import com.news.NewsActivity;
import com.news.R;
import com.news.legacy.paywall.Paywall;
import com.news.mvvm.web.AccountCenter;
import com.news.services.AdBroker;
import com.news.services.AuthFlow;
import com.news.services.UaBroker;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.services.social.FacebookSessionManager;
import com.news.services.xssor.JwtToken;
import com.news.services.xssor.TokenUtils;
import com.news.utils.Assert;

import java.util.List;

/**
 * Preference implementation.
 */
public final class Preferences
    extends PreferenceFragmentCompat {

    /**
     * Bound once when the class loads and shared by every instance; onLogin checks it for null
     * before starting login.
     */
    private static final Navigation navigation = ServiceLocator.bind(Navigation.class);

    /**
     * Bound in onCreatePreferences; drives push enablement and segment tags, and the push category
     * is hidden when it is null.
     */
    private UaBroker broker;
    private AuthFlow authentication;
    private StaticPages pages;
    private PartnerPages partnerPages;
    /**
     * Pages listed under the account category; each one opens in AccountCenter.
     */
    private List<com.lorrebex.api.data.configuration.Page> manageAccountPages;
    /**
     * Support address from settings; it stays null when the configuration has no settings, and
     * onCreatePreferences asserts against that.
     */
    private String email;
    private PushNotifications notifications;
    private Configuration.PrivacyServices privacyServices;
    /**
     * Stays false when settings are absent. The data request and notice of collection entries are
     * then not wired, and the do-not-sell entry is hidden.
     */
    private boolean ccpaEnabled;

    /**
     * Describes how one XML-declared preference, found by its string-resource key, is shown: an
     * optional click action plus an optional title and summary. Title and summary are computed
     * each time the provider is applied, so they follow the current account state.
     */
    static class PreferenceProvider {

        /**
         * Supplies a value on demand; it is called every time the provider is re-applied and is
         * never cached.
         */
        interface ValueProvider<T> {

            T getValue();
        }

        private final int preferenceId;
        private final Runnable onClickListener;
        private final ValueProvider<String> title;
        private final ValueProvider<String> summary;

        private PreferenceProvider(int preferenceId,
                                   Runnable onClickListener,
                                   ValueProvider<String> title,
                                   ValueProvider<String> summary) {

            this.preferenceId = preferenceId;
            this.onClickListener = onClickListener;
            this.title = title;
            this.summary = summary;
        }

        /**
         * Click-only form: the title and summary from the XML are left unchanged.
         */
        private PreferenceProvider(int preferenceId,
                                   Runnable onClickListener) {

            this(preferenceId, onClickListener, null, null);
        }

        /**
         * Summary-only form, for entries that display a stored or computed value and need no click
         * action.
         */
        private PreferenceProvider(int preferenceId,
                                   ValueProvider<String> summary) {

            this(preferenceId, null, null, summary);
        }

        private int getPreferenceId() {

            return this.preferenceId;
        }

        /**
         * Makes the preference visible and applies only the parts that are non-null.
         */
        private void invalidate(Preference preference) {

            preference.setVisible(true);
            if (this.onClickListener != null) {
                preference.setOnPreferenceClickListener((p) -> {
                    this.onClickListener.run();
                    // Returning false lets the preference's own click handling continue after the
                    // action runs.
                    return false;
                });
            }
            if (this.title != null) {
                preference.setTitle(this.title.getValue());
            }
            if (this.summary != null) {
                preference.setSummary(this.summary.getValue());
            }
            // Any change is stored as a string under this provider's key, and the provider is
            // re-applied to the same preference. A summary such as the font size is therefore
            // re-read right away. Returning true lets the preference accept the new value.
            preference.setOnPreferenceChangeListener((p, newValue) -> {
                final Context context = p.getContext();
                String value = (String)newValue;

                Storage.set(context, context.getString(preferenceId), value);
                invalidate(p);

                return true;
            });
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        this.broker = ServiceLocator.bind(UaBroker.class);
        this.authentication = ServiceLocator.bind(AuthFlow.class);

        ConfigurationService service = ServiceLocator.bind(ConfigurationService.class);
        Configuration configuration = service.getConfiguration();

        this.pages = configuration.getStaticPages();

        com.lorrebex.api.data.configuration.Settings settings = configuration.getSettings();
        // Settings may be absent; email then stays null and ccpaEnabled stays false.
        if (settings != null) {
            this.email = settings.getCustomerSupportEmail();
            this.ccpaEnabled = settings.getCcpaEnabled();
        }

        this.partnerPages = configuration.getPartnerPages();
        this.manageAccountPages = configuration.getManageAccountPages();
        this.notifications = configuration.getPushNotifications();
        this.privacyServices = configuration.getPrivacyServices();

        Assert.notNull(this.authentication);
        Assert.notNull(this.broker);
        Assert.notNull(this.pages);
        Assert.notNull(this.email);
        Assert.notNull(this.notifications);

        // Seeds the font size with index 1, the second entry of font_size_names, before the XML is
        // inflated, so the font entry always finds a stored value.
        Context context = getContext();
        if (context != null) {
            if (!Storage.has(context, this.getString(R.string.font_size_preference_key))) {
                String[] fontSizes = getResources().getStringArray(R.array.font_size_names);
                Storage.set(context, this.getString(R.string.font_size_preference_key), fontSizes[1]);
            }
        }

        // The hierarchy must be inflated before invalidate(), which looks up each entry by key and
        // would find nothing otherwise.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        invalidate();
    }

    /**
     * Hands the fragment to the hosting NewsActivity; does nothing once the fragment is detached
     * and getActivity() returns null.
     */
    private void add(Fragment f) {

        NewsActivity act = (NewsActivity) getActivity();
        if (act != null) {
            act.add(f);
        }
    }

    /**
     * Shorthand for a settings-menu item event whose label names the item.
     */
    private void send(String label) {
        send("Settings Menu", "Item Selected", label);
    }

    /**
     * Events are delivered only when the host activity implements Event.EventDispatcher; otherwise
     * they are dropped without notice.
     */
    private void send(String category, String action, String label) {
        FragmentActivity activity = getActivity();
        if (activity instanceof Event.EventDispatcher) {
            ((Event.EventDispatcher)activity).dispatch(new Event(category, action, label), null);
        }
    }

    /**
     * Reads the last sticky battery-changed broadcast by registering a null receiver, which
     * registers nothing, and converts level into a percentage of scale. For example, level 45 with
     * scale 50 gives 90. Returns -1 when no such broadcast is available.
     */
    private static int getBatteryLevel(Context context) {

        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if(batteryIntent != null) {
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            // Multiplying before dividing keeps integer precision: 45 / 50 would truncate to 0
            // first.
            return ((level * 100) / scale);
        } else {
            return -1;
        }
    }

    /**
     * Returns the stored font size name, falling back to the second entry of font_size_names.
     * Returns null when detached, which clears the summary.
     */
    private String getFontSizeSummary() {

        Context context = getContext();
        if (context != null) {
            String[] fontSizes = getResources().getStringArray(R.array.font_size_names);
            return Storage.get(context, this.getString(R.string.font_size_preference_key), fontSizes[1]);
        } else {
            Logger.e("Invalid context");
        }

        return null;
    }

    /**
     * Picks one of two fixed labels depending only on whether the telephony system service is
     * available.
     */
    private static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? "Verizon" : "Unknown";
    }

    /**
     * Returns the installed package's versionName, or null when the package manager cannot find
     * the package; app_version is then formatted with null.
     */
    private static String getAppVersion(Context context) {

        PackageInfo pinfo;

        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
            return null;
        }

        return pinfo.versionName;
    }

    /**
     * Leaves blank lines at the top for the user's message, then appends formatted diagnostic
     * lines from string resources in a fixed order: app, OS, device, carrier, battery,
     * subscription level and user id.
     */
    private static String buildEmailBody(AuthFlow authentication, Context context, String uid) {

        StringBuilder result = new StringBuilder();

        result.append("\n\nThis information helps us diagnose and fix technical issues:\n\n");

        String value = Preferences.getAppVersion(context);
        result.append(context.getString(R.string.app_version, value));
        result.append(context.getString(R.string.os_version, Build.VERSION.RELEASE));
        result.append(context.getString(R.string.device_type, Build.MANUFACTURER, Build.MODEL));

        value = Preferences.getCarrier(context);
        result.append(context.getString(R.string.carrier, value));

        int batteryLevel = Preferences.getBatteryLevel(context);
        result.append(context.getString(R.string.battery_level, batteryLevel));

        // Article access is checked first, so a user with both kinds of access is reported as
        // unlimited.
        String subLevel = authentication.hasArticleAccess()
                ? context.getString(R.string.unlimited)
                : authentication.hasENewspaperAccess()
                    ? context.getString(R.string.enewspaper_only)
                    : "Non-subscriber";

        result.append(context.getString(R.string.sub_level, subLevel));
        // A signed-out user, or a token without a subject, is reported as None.
        value = (uid == null) ? "None" : uid;
        result.append(context.getString(R.string.user_id, value));

        return result.toString();
    }

    /**
     * Addresses the message to the configured support email, with the feedback string as subject.
     */
    private void sendEmail(Context context, String uid) {
        String body = Preferences.buildEmailBody(authentication, context, uid);
        Launcher.INSTANCE.sendEmail(this, email, context.getString(R.string.feedback), body);
    }

    /**
     * Takes the user id from the subject claim of the stored token when there is one. A missing
     * token, a decode that returns null, or a missing subject leaves uid null, and the email is
     * still sent.
     */
    private void contactUs() {

        Context context = getContext();
        if (context == null) {
            Logger.e("Invalid context");
            return;
        }

        String uid = null;
        boolean hasToken = authentication.getSettings().hasToken(context);
        if (!hasToken) {
            Logger.d("No token detected.");
        } else {
            String token = authentication.getSettings().restoreToken(context);
            JwtToken decodedToken = token != null ? TokenUtils.decodeToken(token) : null;
            uid = decodedToken != null ? decodedToken.getSub() : null;
        }

        sendEmail(context, uid);
    }

    /**
     * Builds one checkbox per notification segment, keyed by the segment identifier so the master
     * switch can find it later. Its initial check state mirrors whether the broker already holds a
     * tag with that identifier; a null identifier shows as unchecked.
     */
    private Preference create(Segment segment, ContextThemeWrapper contextThemeWrapper, boolean isEnabled) {
        String tagName = segment.getIdentifier();

        CheckBoxPreference result = new CheckBoxPreference(contextThemeWrapper);

        result.setTitle(segment.getDisplayName());
        result.setKey(segment.getIdentifier());
        result.setKey(segment.getIdentifier());
        result.setSummary(segment.getDescription());

        result.setEnabled(isEnabled);

        boolean value = tagName != null && broker.hasTag(tagName);
        result.setChecked(value);

        // Each toggle sends an Alerts event and adds or removes the matching tag. Returning true
        // lets the checkbox keep its new state even when updateTag reports no change.
        result.setOnPreferenceChangeListener((p, newValue) -> {

            CheckBoxPreference self = (CheckBoxPreference)p;
            boolean enabled = (Boolean)newValue;

            send("Alerts", enabled ? "Section Turn On" : "Section Turn Off", segment.getDisplayName());
            if (broker.updateTag(self.getKey(), enabled)) {
                Logger.i("Tag (%s) is %s", self.getKey(), enabled ? "added" : "removed");
            }

            return true;
        });

        return result;
    }

    /**
     * Looks up the XML entry by the provider's key resource and applies the provider to it; that
     * key must exist in R.xml.preferences.
     */
    private void invalidate(PreferenceManager manager, PreferenceProvider provider) {

        Preference preference = manager.findPreference(getString(provider.getPreferenceId()));
        provider.invalidate(preference);
    }

    /**
     * Adds one entry per page, keyed by its link, and skips links already present, so repeated
     * invalidate() calls such as the one after logout do not duplicate entries. Persistent pages
     * open in AccountCenter, the others in a WebFragmentToolbar.
     */
    private void addPagesToCategory(PreferenceCategory preferenceCategory, ContextThemeWrapper contextThemeWrapper, List<Page> pages, boolean persistent) {
        for (final Page page : pages) {
            Preference preference = preferenceCategory.findPreference(page.getLink());
            if (preference == null) {
                Preference alreadyAddedPreference = new Preference(contextThemeWrapper);
                alreadyAddedPreference.setTitle(page.getDisplayName());
                alreadyAddedPreference.setKey(page.getLink());

                alreadyAddedPreference.setOnPreferenceClickListener((p) -> {
                    // Besides opening the page, a click hides the bottom navigation and sends an
                    // event named after the page.
                    add(persistent ? AccountCenter.create(page.getDisplayName(), page.getLink()) : WebFragmentToolbar.Companion.newInstance(page.getDisplayName(), page.getLink()));
                    NewsActivity act = (NewsActivity) getActivity();
                    if (act != null) {
                        act.setBottomNavigationVisibility(false);
                    }
                    send(page.getDisplayName());
                    return false;
                });

                preferenceCategory.addPreference(alreadyAddedPreference);
            } else {
                Logger.d("Page %s is already added", page.getDisplayName());
            }
        }
    }

    /**
     * Re-applies every entry in a fixed order; called from onCreatePreferences and again after
     * logout.
     */
    private void invalidate() {

        PreferenceManager manager = getPreferenceManager();

        invalidate(manager, new PreferenceProvider(R.string.terms_of_service_preference_key, () -> {
            onTerms();
        }));

        invalidate(manager, new PreferenceProvider(R.string.faq_preference_key, () -> {
            onFAQ();
        }));

        invalidate(manager, new PreferenceProvider(R.string.privacy_policy_preference_key, () -> {
            onPrivacy();
        }));

        invalidate(manager, new PreferenceProvider(R.string.member_center_preference_key, () -> {
            onMemberCenter();
        }));

        invalidate(manager, new PreferenceProvider(R.string.contact_us_preference_key, () -> {
            contactUs();
        }));

        // Data request and notice of collection are wired only when CCPA is on and the configured
        // URL is non-empty; otherwise they keep whatever state the XML gives them.
        if (ccpaEnabled) {
            if (this.pages != null && !TextUtils.isEmpty(this.pages.getDataSubjectRequest())) {
                invalidate(manager, new PreferenceProvider(R.string.data_request_url_preference_key, () -> {
                    onRequestDeleteData();
                }));
            }

            if (this.pages != null && !TextUtils.isEmpty(this.pages.getNoticeOfCollection())) {
                invalidate(manager, new PreferenceProvider(R.string.notice_of_collection_preference_key, () -> {
                    onNoticeOfCollection();
                }));
            }
        }

        // Title and summary depend on login and subscription state, so they are recomputed on
        // every run.
        invalidate(manager, new PreferenceProvider(R.string.login_preference_key, () -> {
            onLogin();
        }, () -> {
            return getLoginTitle();
        }, () -> {
            return getLoginSummary();
        }));

        invalidate(manager, new PreferenceProvider(R.string.subscribe_preference_key, () -> {
            onSubscribe();
        }, () -> {
            return getSubscribeTitle();
        }, () -> {
            return getSubscribeSummary();
        }));

        invalidate(manager, new PreferenceProvider(R.string.font_size_preference_key, () -> {
            return getFontSizeSummary();
        }));

        invalidate(manager, new PreferenceProvider(R.string.version_preference_key, () -> {
            return getVersion();
        }));

        // Rebuilding the push category needs a context, so it is skipped while detached.
        Context context = getContext();
        if (context != null) {
            invalidate(context, manager);
        }

        // Resolves the preference theme so that entries created in code match the styling of the
        // XML ones.
        TypedValue typedValue = new TypedValue();
        if (context != null) {
            context.getTheme().resolveAttribute(R.attr.preferenceTheme, typedValue, true);
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, typedValue.resourceId);

        // The partner category is made visible and takes the configured display name only when
        // there is at least one partner page.
        PreferenceCategory partnerPageCategory = (PreferenceCategory) manager.findPreference(getString(R.string.partner_pages_preference_key));
        if (partnerPages != null) {
            List<Page> pages = partnerPages.getPages();
            if (pages != null && pages.size() > 0) {
                partnerPageCategory.setVisible(true);
                partnerPageCategory.setTitle(partnerPages.getDisplayName());
                addPagesToCategory(partnerPageCategory, contextThemeWrapper, pages, false);
            }
        }

        // Account pages are added as persistent, so they open in AccountCenter.
        PreferenceCategory manageSubscriptionCategory = (PreferenceCategory) manager.findPreference(getString(R.string.account_preference_key));
        if (manageAccountPages != null && manageAccountPages.size() > 0) {
            addPagesToCategory(manageSubscriptionCategory, contextThemeWrapper, manageAccountPages, true);
        }

        // The do-not-sell entry exists in the XML even when CCPA is off. It is hidden in that
        // case, and its title is read from privacyServices when there are any.
        final Preference p = manager.findPreference(getString(R.string.rdp_enabled_preference_key));
        p.setVisible(ccpaEnabled);
        if (privacyServices != null) {
            p.setTitle(privacyServices.getDoNotSellTitle());
        }

        // Each click builds a new dialog from rdp_dialog, with the switch preset to the currently
        // stored choice.
        if (ccpaEnabled && context != null) {
            p.setSummary(AdBroker.instance().isRdpEnabled(context) ? "On" : "Off");
            p.setOnPreferenceClickListener((pref) -> {
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.rdp_dialog, null);
                TextView action = (TextView) dialogView.findViewById(R.id.action);
                TextView disclosure = (TextView) dialogView.findViewById(R.id.disclosure);
                SwitchCompat toggler = (SwitchCompat) dialogView.findViewById(R.id.toggle);

                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle(null)
                        .setPositiveButton(getString(R.string.apply), (d, w) -> {
                            // Apply stores the switch state, reports it as an event, closes the
                            // dialog and updates the summary from resources.
                            AdBroker.instance().setRdpEnabled(getContext(), toggler.isChecked());
                            send("CCPA: Do Not Sell Toggle", "Item Selected", toggler.isChecked() ? "DNS Enabled" : "DNS Disabled");
                            d.dismiss();
                            p.setSummary(getString(toggler.isChecked() ? R.string.toggle_on : R.string.toggle_off));
                        })
                        .setNegativeButton(R.string.cancel, (d, w) -> {
                            d.dismiss();
                        })
                        .create();

                boolean isRdpEnabled = AdBroker.instance().isRdpEnabled(context);
                toggler.setChecked(isRdpEnabled);

                action.setText(Html.fromHtml(privacyServices.getDoNotSellTitle()));
                setTextViewHtml(dialog, disclosure, privacyServices.getDoNotSellDisclaimer());

                dialog.setView(dialogView);
                dialog.show();

                // Dialog buttons exist only after show(), so this lookup must follow it. Apply
                // starts disabled and is enabled only while the switch differs from the stored
                // value, for example when the stored value is off and the switch is turned on.
                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positive.setEnabled(false);

                toggler.setOnCheckedChangeListener((t, i) -> {
                    positive.setEnabled(i != isRdpEnabled);
                });

                // Returning true marks the click as handled.
                return true;
            });
        }
    }

    /**
     * Rebuilds the push category from scratch. removeAll runs first, so each call yields one
     * master switch followed by one checkbox per segment. With no broker the category is hidden.
     */
    private void invalidate(Context context, PreferenceManager manager) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.preferenceTheme, typedValue, true);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), typedValue.resourceId);

        PreferenceCategory c = (PreferenceCategory) manager.findPreference(getString(R.string.push_notification_preference_key));
        c.removeAll();

        if (broker != null) {
            List<Segment> segments = notifications != null ? notifications.getSegments() : null;

            SwitchPreference result = new SwitchPreference(contextThemeWrapper);
            result.setTitle(R.string.get_notifications);

            boolean isEnabled = broker.isEnabled(context);
            result.setChecked(isEnabled);

            // Turning the master switch on or off enables or disables each segment checkbox. Each
            // segment identifier must match a key added in the loop below, or the segment is
            // skipped.
            result.setOnPreferenceChangeListener((p, newValue) -> {
                boolean enabled = (boolean)newValue;
                // The broker is updated before the checkboxes, so a segment toggled right
                // afterwards acts on the new enabled state.
                broker.enable(context, enabled);

                if (segments != null) {
                    for (Segment segment : segments) {
                        final Preference preference = segment.getIdentifier() != null ? c.findPreference(segment.getIdentifier()) : null;
                        if (preference != null) {
                            preference.setEnabled(enabled);
                        }
                    }
                }

                return true;
            });

            c.setVisible(true);
            c.addPreference(result);

            if (segments != null) {
                // Sections list is not null, populate sections; they are enabled only while notifications are on.
                boolean isNotificationsEnabled = broker.isEnabled(context);
                for (Segment segment : segments) {
                    Preference preference = create(segment, contextThemeWrapper, isNotificationsEnabled);
                    c.addPreference(preference);
                }
            }
        } else {
            c.setVisible(false);
        }
    }

    /**
     * Signs out of the account and the social session, shows a snackbar when the view exists, and
     * re-runs invalidate() so the login and subscribe entries show signed-out text.
     */
    private void logout() {

        Context context = getContext();
        if (context != null) {

            authentication.logout(context);
            FacebookSessionManager.Companion.logout();

            View root = getView();
            if (root != null) {
                Snackbar.make(root, getString(R.string.you_are_logged_out), Snackbar.LENGTH_LONG).show();
            }

            invalidate();
        }
    }

    /**
     * Shows logout while signed in, otherwise login or register; a detached fragment counts as
     * signed out.
     */
    private String getLoginTitle() {
        Assert.notNull(authentication);

        Context context = this.getContext();
        if (context != null && authentication != null && authentication.isLoggedIn(context)) {
            return getString(R.string.logout);
        }

        return getString(R.string.login_or_register);
    }

    /**
     * Returns the non-subscriber text only for a signed-in user with neither kind of access;
     * otherwise returns null, which clears the summary.
     */
    private String getLoginSummary() {
        Assert.notNull(authentication);
        if (this.getContext() != null && authentication != null) {
            if (authentication.isLoggedIn(this.getContext()) && !authentication.hasArticleAccess() && !authentication.hasENewspaperAccess()) {
                return getString(R.string.non_subscriber);
            }
        }

        return null;
    }

    private String getSubscribeTitle() {

        Assert.notNull(authentication);
        if (authentication != null && authentication.hasArticleAccess()) {
            return getString(R.string.subscribe_type);
        } else {
            return getString(R.string.subscribe);
        }
    }

    /**
     * Follows the same order as buildEmailBody: unlimited, then e-newspaper only, then an empty
     * summary for users with neither.
     */
    private String getSubscribeSummary() {

        if (authentication == null) {
            Assert.fail("Authentication is null. Return empty string.");
            return "";
        }

        if (authentication.hasArticleAccess()) {
            return getString(R.string.unlimited);
        } else if (authentication.hasENewspaperAccess()) {
            return getString(R.string.enewspaper_only);
        } else {
            return "";
        }
    }

    /**
     * Formats build_version_format with a fixed name and build number.
     */
    private String getVersion() {
        return getString(R.string.build_version_format, "4.0.38", 179);
    }

    /**
     * A signed-in user gets a confirmation dialog whose positive button logs out; anyone else is
     * sent to login through navigation. The event is sent in both cases.
     */
    private void onLogin() {

        Context context = getContext();
        if (context == null) {
            return;
        }

        send("Login/Register");

        if (authentication.isLoggedIn(getContext())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.logout_confirmation))
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    d.dismiss();
                })
                .setPositiveButton(android.R.string.yes, (d, w) -> {
                    logout();
                });

            builder.create().show();
        } else {
            if (navigation != null) {
                navigation.login(this);
            }
        }
    }

    /**
     * Opens the paywall only when the user lacks article access; otherwise the click does nothing.
     */
    private void onSubscribe() {

        Assert.notNull(authentication);
        if (!authentication.hasArticleAccess()) {

            String title = getString(R.string.paywall_subscribe_title);
            String cta = getString(R.string.paywall_subscribe_now);

            Navigation.showPaywall(this, title, cta, true, true, Paywall.Source.Preferences);

            send("Subscribe");
        }
    }

    /**
     * This handler and the ones below open their configured URL in AccountCenter with a localized
     * title, and do nothing when the pages or the URL are null.
     */
    private void onFAQ() {

        if (this.pages != null) {
            String url = this.pages.getFaq();
            if (url != null) {
                add(AccountCenter.create(getString(R.string.faq), url));
                send("FAQ");
            }
        }
    }

    private void onTerms() {

        if (this.pages != null) {
            String url = this.pages.getTermsOfService();
            if (url != null) {
                add(AccountCenter.create(getString(R.string.terms_of_service), url));
                send("T&C");
            }
        }
    }

    private void onPrivacy() {

        if (this.pages != null) {
            String url = this.pages.getPrivacyPolicy();
            if (url != null) {
                add(AccountCenter.create(getString(R.string.privacy_policy), url));
                send("Privacy Policy");
            }
        }
    }

    private void onMemberCenter() {

        if (this.pages != null) {
            String url = this.pages.getManageAccount();
            if (url != null) {
                add(AccountCenter.create(getString(R.string.member_center), url));
            }
        }
    }

    /**
     * The DSAR event is sent before the page opens.
     */
    private void onRequestDeleteData() {

        if (this.pages != null) {
            String url = this.pages.getDataSubjectRequest();
            if (url != null) {

                send(
                    "CCPA: DSAR Link",
                    "Item Selected",
                    "DSAR Link");

                add(AccountCenter.create(getString(R.string.data_request), url));
            }
        }
    }

    private void onNoticeOfCollection() {

        if (this.pages != null) {
            String url = pages.getNoticeOfCollection();
            if (url != null) {

                add(AccountCenter.create(getString(R.string.notice_of_collection), url));
            }
        }
    }

    /**
     * Parses the HTML, replaces every URL span with one that opens the link inside the app, and
     * installs LinkMovementMethod, without which the spans would not receive taps.
     */
    private void setTextViewHtml(final AlertDialog dialog, TextView text, String html) {

        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for(URLSpan span : urls) {

            this.makeLinkClickable(dialog, strBuilder, span);
        }

        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and flags; the original is
     * removed so that only the in-app handler runs.
     */
    private void makeLinkClickable(final AlertDialog dialog, SpannableStringBuilder strBuilder, final URLSpan span) {

        int spanStart = strBuilder.getSpanStart(span);
        int spanEnd = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                // Dismisses the dialog before opening the link in AccountCenter with an empty
                // title.
                dialog.dismiss();
                add(AccountCenter.create("", span.getURL()));
            }
        };

        strBuilder.setSpan(clickable, spanStart, spanEnd, flags);
        strBuilder.removeSpan(span);
    }
}
