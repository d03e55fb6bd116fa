/*
 * Builds the app's settings screen from an XML preference resource, then fills it and wires it up
 * from the configuration obtained through the service locator. onCreatePreferences copies
 * configuration values into fields, seeds a default font size, inflates the XML and then calls
 * invalidate(). invalidate() binds click handlers, titles and summaries through
 * PreferenceProvider, rebuilds the push-notification category, appends partner and account pages,
 * and sets up the do-not-sell dialog. Those fields are read later by every handler, and logout
 * re-runs invalidate() to refresh the login and subscribe rows. Link taps open fragments through
 * the hosting NewsActivity, and most taps dispatch an analytics Event.
 */
package com.news.ui.fragments.preferences;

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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.lorrebex.api.SsorClient;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.Page;
import com.lorrebex.api.data.configuration.PartnerPages;
import com.lorrebex.api.data.configuration.PushNotifications;
import com.lorrebex.api.data.configuration.Segment;
import com.lorrebex.api.data.configuration.StaticPages;
import com.lorrebex.api.data.ssor.FindConsumerResponse;
import com.lorrebex.api.data.ssor.SsorErrorResponse;
import com.lorsavan.analytics.Event;
import com.lorsavan.ui.fragments.WebFragmentToolbar;
import com.news.common.utils.Utils;
import com.lorsavan.utils.Launcher;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.Storage;
import com.lorsavan.utils.crypto.KeyStoreHelper;
import com.google.android.material.snackbar.Snackbar;
import com.news.NewsActivity;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.AdBroker;
import com.news.services.AuthFlow;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.services.UaBroker;
import com.news.Navigation;
import com.news.legacy.paywall.Paywall;
import com.news.utils.Assert;

import java.util.List;

/**
 * Expects to be hosted by NewsActivity, because add and send cast getActivity() to it; while
 * detached, both methods do nothing.
 */
public final class Preferences extends PreferenceFragmentCompat {

	/**
	 * Supplies the segments that become one checkbox each in the push-notification category.
	 */
	private PushNotifications notifications;
	/**
	 * Holds the notification tags and the master enabled state; when it is null, the push category
	 * is hidden.
	 */
	private UaBroker broker;
	private AuthFlow authentication;
	private SsorClient ssorClient;
	private PartnerPages partnerPages;
	/**
	 * Configured pages appended to the account category; each opens in AccountCenter.
	 */
	private List<Page> manageAccountPages;
	/**
	 * Recipient of the contact-us email.
	 */
	private String email;
	private StaticPages pages;
	/**
	 * Passed to the services Settings so contactUs can restore the stored identifier.
	 */
	private KeyStoreHelper keyStoreHelper;
	/**
	 * Gates the data-request row, the notice-of-collection row and the do-not-sell row; stays
	 * false when the configuration has no settings.
	 */
	private boolean ccpaEnabled;
	private Configuration.PrivacyServices privacyServices;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		final NewsApplication application = NewsApplication.instance();
		if (application != null) {
			// When no ConfigurationService is bound, every configuration field stays null and the
			// Assert checks below report it.
			ConfigurationService services = ServiceLocator.bind(ConfigurationService.class);
			Assert.notNull(services);

			if (services != null) {
				broker = ServiceLocator.bind(UaBroker.class);
				authentication = ServiceLocator.bind(AuthFlow.class);
				keyStoreHelper = KeyStoreHelper.newInstance(application, application.getPackageName());

				Configuration configuration = services.getConfiguration();
				if (configuration != null) {
					pages = configuration.getStaticPages();

					com.lorrebex.api.data.configuration.Settings settings = configuration.getSettings();
					if (settings != null) {
						this.email = settings.getCustomerSupportEmail();
						this.ccpaEnabled = settings.getCcpaEnabled();
					}

					this.partnerPages = configuration.getPartnerPages();
					this.manageAccountPages = configuration.getManageAccountPages();
					this.notifications = configuration.getPushNotifications();
					this.privacyServices = configuration.getPrivacyServices();
				}
			}
		}

		Assert.notNull(application);
		Assert.notNull(authentication);
		Assert.notNull(broker);
		Assert.notNull(pages);
		Assert.notNull(email);
		Assert.notNull(notifications);

		Context context = getContext();
		if (context != null) {
			// Seeds the font size with the second entry of font_size_names only when no value is
			// stored yet; getFontSizeSummary falls back to the same entry.
			if (!Storage.has(context, getString(R.string.font_size_preference_key))) {
				final String[] sizes = getResources().getStringArray(R.array.font_size_names);
				Storage.set(context, getString(R.string.font_size_preference_key), sizes[1]);
			}
		}

		// Inflating the XML first is required, since each invalidate step finds its preference by
		// key in this hierarchy.
		setPreferencesFromResource(R.xml.preferences, rootKey);
		invalidate();
	}

	/**
	 * Pushes the fragment through NewsActivity.add; the call is dropped if the fragment is
	 * detached.
	 */
	private void add(Fragment fragment) {
		NewsActivity activity = (NewsActivity) getActivity();
		if (activity != null) {
			activity.add(fragment);
		}
	}

	/**
	 * Keys each preference by the page link, so a page whose link is already in the category is
	 * skipped with a debug log. This keeps repeated invalidate calls (for example after logout)
	 * from adding duplicates. keepHeader picks AccountCenter when true and WebFragmentToolbar when
	 * false.
	 */
	private void addPagesToCategory(PreferenceCategory category, ContextThemeWrapper wrapper, List<Page> pages, boolean keepHeader) {
		for (final Page page : pages) {
			String key = page.getLink();
			Preference preference = category.findPreference(key);
			if (preference == null) {
				preference = new Preference(wrapper);
				preference.setTitle(page.getDisplayName());
				preference.setKey(page.getLink());
				// On a tap, opens the page fragment, hides the bottom navigation and sends an
				// analytics item named after the page; returning false leaves the default click
				// handling in place.
				preference.setOnPreferenceClickListener(preference1 -> {
					add(keepHeader
							? AccountCenter.create(page.getDisplayName(), page.getLink())
							: WebFragmentToolbar.newInstance(page.getDisplayName(), page.getLink()));

					NewsActivity activity = (NewsActivity) getActivity();
					if (activity != null) {
						activity.setBottomNavigationVisibility(false);
					}

					send(page.getDisplayName());
					return false;
				});
				category.addPreference(preference);
			} else {
				Logger.d("Page %s is already added", page.getDisplayName());
			}
		}
	}

	/**
	 * Reads the identifier stored at sign-in; an empty or missing value is sent as null, and
	 * sendEmail prints it as "None".
	 */
	private void contactUs() {
		Context context = getContext();
		if (context == null) {
			Logger.e("Invalid context");
			return;
		}

		com.news.services.Settings settings = new com.news.services.Settings(keyStoreHelper);
		// The master id the e-mail lookup gave is kept at sign-in now (the SSO id).
		String identifier = settings.restoreSsorId(context);
		if (TextUtils.isEmpty(identifier)) {
			sendEmail(context, null);
			return;
		}

		sendEmail(context, identifier);
	}

	/**
	 * Builds one checkbox for a notification segment. It is checked only when the segment has an
	 * identifier and the broker already has that tag, and it is enabled according to the master
	 * switch state passed in.
	 */
	private Preference create(Segment segment, ContextThemeWrapper wrapper, boolean enabled) {
		String tag = segment.getIdentifier();

		CheckBoxPreference preference = new CheckBoxPreference(wrapper);
		preference.setTitle(segment.getDisplayName());
		preference.setKey(segment.getIdentifier());
		preference.setKey(segment.getIdentifier());
		preference.setSummary(segment.getDescription());
		preference.setEnabled(enabled);
		preference.setChecked(tag != null && broker.hasTag(tag));
		// Sends analytics and then updates the broker tag under the preference key. The log line
		// appears only when updateTag returns true, but the listener always returns true, so the
		// checkbox accepts the change either way.
		preference.setOnPreferenceChangeListener((preference1, newValue) -> {
			boolean added = (boolean) newValue;

			send(
					"Alerts",
					added ? "Section Turn On" : "Section Turn Off",
					segment.getDisplayName());

			if (broker.updateTag(preference.getKey(), added)) {
				Logger.i("Tag (%s) is %s", preference.getKey(), added ? "added" : "removed");
			}

			return true;
		});

		return preference;
	}

	/**
	 * Returns the installed versionName; it returns null when the package lookup fails, and that
	 * null is formatted into the app_version line.
	 */
	@Nullable
	private static String getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e);
			return null;
		}
	}

	/**
	 * Calling registerReceiver with a null receiver returns the sticky ACTION_BATTERY_CHANGED
	 * intent without registering anything. The percentage is level*100/scale; for example, level
	 * 45 with scale 50 gives 90. The method returns -1 when no sticky intent is available.
	 */
	private static int getBatteryLevel(Context context) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = context.registerReceiver(null, filter);

		int batteryLevel = -1;

		if (batteryStatus != null) {
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

			batteryLevel = (level * 100) / scale;
		}

		return batteryLevel;
	}

	/**
	 * Returns the SIM operator name, or "Unknown" when no TelephonyManager is available.
	 */
	private static String getCarrier(Context context) {
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

		return telephonyManager != null
				? telephonyManager.getSimOperatorName()
				: "Unknown";
	}

	/**
	 * Returns the stored font size name, falling back to the same second array entry that
	 * onCreatePreferences seeds.
	 */
	private String getFontSizeSummary() {
		Context context = getContext();
		if (context == null) {
			Logger.e("Invalid context");
			return null;
		}

		final String[] sizes = getResources().getStringArray(R.array.font_size_names);
		return Storage.get(context, getString(R.string.font_size_preference_key), sizes[1]);
	}

	/**
	 * Shows the non-subscriber text only for a logged-in user with neither article nor e-newspaper
	 * access; otherwise it returns null, which clears the summary.
	 */
	private String getLoginSummary() {
		Assert.notNull(authentication);
		if (getContext() != null && authentication != null && authentication.isLoggedIn(getContext())) {
			if (!authentication.hasArticleAccess() && !authentication.hasENewspaperAccess()) {
				return getString(R.string.non_subscriber);
			}
		}
		return null;
	}

	private String getLoginTitle() {
		Assert.notNull(authentication);
		Context context = getContext();
		if (context != null && authentication != null && authentication.isLoggedIn(context)) {
			return getString(R.string.logout);
		}
		return getString(R.string.login_or_register);
	}

	/**
	 * Article access takes precedence, so a user with both kinds of access sees the unlimited
	 * text; a user with neither gets an empty string.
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
		}

		return "";
	}

	private String getSubscribeTitle() {
		Assert.notNull(authentication);
		return authentication != null && authentication.hasArticleAccess()
				? getString(R.string.subscribe_type)
				: getString(R.string.subscribe);
	}

	/**
	 * Formats build_version_format with fixed literals rather than reading the package info the
	 * way getAppVersion does.
	 */
	private String getVersion() {
		return getString(R.string.build_version_format, "4.0.26", 167);
	}

	/**
	 * Re-applies all dynamic state; it is called from onCreatePreferences and again after logout.
	 * Each PreferenceProvider finds its preference by key and sets it visible before binding its
	 * handler, title and summary.
	 */
	private void invalidate() {
		final PreferenceManager preferenceManager = getPreferenceManager();

		invalidate(preferenceManager, new PreferenceProvider(R.string.terms_of_service_preference_key, this::onTerms));
		invalidate(preferenceManager, new PreferenceProvider(R.string.faq_preference_key, this::onFAQ));
		invalidate(preferenceManager, new PreferenceProvider(R.string.privacy_policy_preference_key, this::onPrivacy));
		invalidate(preferenceManager, new PreferenceProvider(R.string.member_center_preference_key, this::onMemberCenter));
		invalidate(preferenceManager, new PreferenceProvider(R.string.contact_us_preference_key, this::contactUs));

		// The CCPA rows are bound only when the flag is on and their link is non-empty; otherwise
		// no provider touches them, and they keep the visibility the XML resource declares.
		if (ccpaEnabled && pages != null && !TextUtils.isEmpty(pages.getDataSubjectRequest())) {
			invalidate(preferenceManager, new PreferenceProvider(R.string.data_request_url_preference_key, this::onRequestDeleteData));
		}

		if (ccpaEnabled && pages != null && !TextUtils.isEmpty(pages.getNoticeOfCollection())) {
			invalidate(preferenceManager, new PreferenceProvider(R.string.notice_of_collection_preference_key, this::onNoticeOfCollection));
		}

		PreferenceProvider provider;

		// Title and summary are read from the authentication state each time invalidate runs,
		// which is how a logout switches these rows back.
		provider = new PreferenceProvider(R.string.login_preference_key, this::onLogin, this::getLoginTitle, this::getLoginSummary);
		invalidate(preferenceManager, provider);

		provider = new PreferenceProvider(R.string.subscribe_preference_key, this::onSubscribe, this::getSubscribeTitle, this::getSubscribeSummary);
		invalidate(preferenceManager, provider);

		// Summary-only provider; the change listener installed by PreferenceProvider stores the
		// chosen size and recomputes this summary.
		provider = new PreferenceProvider(R.string.font_size_preference_key, this::getFontSizeSummary);
		invalidate(preferenceManager, provider);

		provider = new PreferenceProvider(R.string.version_preference_key, this::getVersion);
		invalidate(preferenceManager, provider);

		Context context = getContext();
		if (context != null) {
			invalidate(context, preferenceManager);
		}

		// Wraps the context in the preference theme so that preferences created in code are styled
		// like the XML ones.
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.preferenceTheme, typedValue, true);
		ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), typedValue.resourceId);

		// The partner category is shown only when partnerPages has at least one page, and its
		// title comes from the configuration.
		PreferenceCategory category = (PreferenceCategory) preferenceManager.findPreference(getString(R.string.partner_pages_preference_key));
		if (null != partnerPages) {
			List<Page> pages = partnerPages.getPages();
			if (pages != null && pages.size() > 0) {
				category.setVisible(true);
				category.setTitle(partnerPages.getDisplayName());
				addPagesToCategory(category, wrapper, pages, false);
			}
		}

		// Account pages use keepHeader true, so they open in AccountCenter rather than
		// WebFragmentToolbar.
		PreferenceCategory accountCategory = (PreferenceCategory) preferenceManager.findPreference(getString(R.string.account_preference_key));
		if (manageAccountPages != null && manageAccountPages.size() > 0) {
			addPagesToCategory(accountCategory, wrapper, manageAccountPages, true);
		}

		// The do-not-sell row is visible only with CCPA enabled, and its title comes from
		// privacyServices when present.
		Preference preference = preferenceManager.findPreference(getString(R.string.rdp_enabled_preference_key));
		preference.setVisible(ccpaEnabled);
		if (privacyServices != null) {
			preference.setTitle(privacyServices.getDoNotSellTitle());
		}

		if (ccpaEnabled) {
			// The summary shows the stored restricted-data-processing state from AdBroker as On or
			// Off.
			preference.setSummary(AdBroker.instance().isRdpEnabled(context) ? "On" : "Off");
			// Each tap inflates a fresh dialog whose toggle starts at the stored state. Apply
			// saves the toggle, sends analytics and updates the row summary; Cancel only
			// dismisses.
			preference.setOnPreferenceClickListener((Preference preference1) -> {
				View dialogView = getLayoutInflater().inflate(R.layout.rdp_dialog, null);
				TextView action = dialogView.findViewById(R.id.action);
				TextView textView = dialogView.findViewById(R.id.disclosure);
				Switch toggle = dialogView.findViewById(R.id.toggle);
				AlertDialog dialog = new AlertDialog.Builder(getContext())
						.setTitle(null)
						.setPositiveButton("Apply", (DialogInterface dialog1, int which) -> {
							AdBroker.instance().setRdpEnabled(getContext(), toggle.isChecked());
							send("CCPA: Do Not Sell Toggle", "Item Selected", toggle.isChecked() ? "DNS Enabled" : "DNS Disabled");
							dialog1.dismiss();
							preference.setSummary(toggle.isChecked() ? "On" : "Off");
						})
						.setNegativeButton("Cancel", (DialogInterface dialog1, int which) -> {
							dialog1.dismiss();
						})
						.create();
				boolean isRdpEnabled = AdBroker.instance().isRdpEnabled(getContext());
				toggle.setChecked(isRdpEnabled);
				action.setText(Html.fromHtml(privacyServices.getDoNotSellTitle()));

				// Renders the disclaimer HTML with its links rewritten to open inside the app.
				setTextViewHtml(dialog, textView, privacyServices.getDoNotSellDisclaimer());
				dialog.setView(dialogView);
				// show() must come first, because AlertDialog creates its buttons only then and
				// getButton would return null before it.
				dialog.show();

				// Apply is only enabled once the toggle differs from the stored state
				Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				button.setEnabled(false);
				// isRdpEnabled is captured when the dialog opens, so flipping the toggle back to
				// its original position disables Apply again.
				toggle.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> button.setEnabled(isChecked != isRdpEnabled));
				return true;
			});
		}
	}

	/**
	 * Clears the push category on every call so that repeated invalidation rebuilds it without
	 * duplicates. It adds the master switch first, then one checkbox per segment.
	 */
	private void invalidate(Context context, PreferenceManager preferenceManager) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.preferenceTheme, typedValue, true);
		ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), typedValue.resourceId);
		final PreferenceCategory category = (PreferenceCategory) preferenceManager.findPreference(getString(R.string.push_notification_preference_key));
		category.removeAll();

		if (broker != null) {
			List<Segment> segments = notifications != null ? notifications.getSegments() : null;
			SwitchPreference mainPreference = new SwitchPreference(wrapper);
			mainPreference.setTitle(R.string.get_notifications);
			mainPreference.setChecked(broker.isEnabled(context));
			// Turning the master switch on or off enables the broker and enables or disables every
			// segment checkbox found by identifier, using the segment list captured when the
			// category was built.
			mainPreference.setOnPreferenceChangeListener((preference, newValue) -> {
				boolean enabled = (boolean) newValue;
				broker.enable(context, enabled);

				if (segments != null) {
					for (Segment segment : segments) {
						Preference sectionPreference = segment.getIdentifier() != null ? category.findPreference(segment.getIdentifier()) : null;
						if (sectionPreference != null) {
							sectionPreference.setEnabled(enabled);
						}
					}
				}

				return true;
			});
			category.setVisible(true);
			category.addPreference(mainPreference);

			if (segments != null) {
				// Segment checkboxes start enabled only if notifications are currently on.
				boolean enabled = broker.isEnabled(context);
				for (Segment segment : segments) {
					Preference preference = create(segment, wrapper, enabled);
					category.addPreference(preference);
				}
			}
		} else {
			// Without a broker, the category is hidden and left empty.
			category.setVisible(false);
		}
	}

	/**
	 * Resolves the provider's key resource to a string and binds the matching preference.
	 */
	private void invalidate(PreferenceManager preferenceManager, PreferenceProvider provider) {
		Preference preference = preferenceManager.findPreference(getString(provider.getPreferenceId()));
		provider.invalidate(preference);
	}

	/**
	 * Logs out, shows a snackbar if the view exists, and re-runs invalidate so the login and
	 * subscribe rows change; none of this happens when the fragment has no context.
	 */
	private void logout() {
		Context context = getContext();

		if (context != null) {
			authentication.logout(context);
			final View view = getView();
			if (view != null) {
				Snackbar.make(view, getString(R.string.you_are_logged_out), Snackbar.LENGTH_LONG).show();
			}
			invalidate();
		}
	}

	/**
	 * Replaces a URLSpan with a ClickableSpan over the same range and flags, so a tap dismisses
	 * the dialog and opens the URL in AccountCenter with an empty title. The position and flags
	 * are read before the original span is removed.
	 */
	private void makeLinkClickable(AlertDialog dialog, SpannableStringBuilder text, URLSpan span) {
		int start = text.getSpanStart(span);
		int end = text.getSpanEnd(span);
		int flags = text.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				AccountCenter fragment = AccountCenter.create("", span.getURL());
				add(fragment);
			}
		};

		text.setSpan(clickable, start, end, flags);
		text.removeSpan(span);
	}

	/**
	 * Opens the FAQ link in AccountCenter and sends analytics; it does nothing when pages or the
	 * link is null.
	 */
	private void onFAQ() {
		if (pages != null) {
			String faq = pages.getFaq();
			if (faq != null) {
				AccountCenter accountCenter = AccountCenter.create(getString(R.string.faq), faq);
				add(accountCenter);

				send("FAQ");
			}
		}
	}

	/**
	 * Analytics is sent before branching, so taps to log in and taps to log out are both counted.
	 * A logged-in user gets a confirmation dialog whose positive button calls logout; anyone else
	 * goes to Navigation.login.
	 */
	private void onLogin() {
		Context context = getContext();
		if (context == null) {
			return;
		}

		send("Login/Register");

		if (authentication.isLoggedIn(getContext())) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.app_name)
					.setMessage("Are you sure  you want to log out?")
					.setCancelable(true)
					.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
						dialog.dismiss();
					})
					.setPositiveButton(android.R.string.yes, (dialog, which) -> {
						logout();
					})
					.create()
					.show();
		} else {
			Navigation navigation = ServiceLocator.bind(Navigation.class);
			if (navigation != null) {
				navigation.login(this);
			}
		}
	}

	/**
	 * Like onFAQ, but sends no analytics event.
	 */
	private void onMemberCenter() {
		if (pages != null) {
			String manageAccount = pages.getManageAccount();
			if (manageAccount != null) {
				AccountCenter accountCenter = AccountCenter.create(getString(R.string.member_center), manageAccount);
				add(accountCenter);
			}
		}
	}

	/**
	 * Opens the notice-of-collection link without sending analytics; invalidate binds it only when
	 * CCPA is enabled.
	 */
	private void onNoticeOfCollection() {
		if (pages != null) {
			String link = pages.getNoticeOfCollection();
			if (link != null) {
				AccountCenter accountCenter = AccountCenter.create(getString(R.string.notice_of_collection), link);
				add(accountCenter);
			}
		}
	}

	/**
	 * Opens the privacy policy in AccountCenter and sends analytics when the link exists.
	 */
	private void onPrivacy() {
		if (pages != null) {
			String privacyPolicy = pages.getPrivacyPolicy();
			if (privacyPolicy != null) {
				AccountCenter accountCenter = AccountCenter.create(getString(R.string.privacy_policy), privacyPolicy);
				add(accountCenter);

				send("Privacy Policy");
			}
		}
	}

	/**
	 * Sends the DSAR analytics event before opening the data-request link.
	 */
	private void onRequestDeleteData() {
		if (pages != null) {
			String link = pages.getDataSubjectRequest();
			if (link != null) {
				send("CCPA: DSAR Link", "Item Selected", "DSAR Link");
				AccountCenter accountCenter = AccountCenter.create(getString(R.string.data_request), link);
				add(accountCenter);
			}
		}
	}

	/**
	 * Shows the paywall only without article access, so e-newspaper-only users still reach it; a
	 * tap with full access does nothing.
	 */
	private void onSubscribe() {
		Assert.notNull(authentication);
		if (!authentication.hasArticleAccess()) {
			Navigation.showPaywall(this, getString(R.string.paywall_subscribe_title), getString(R.string.paywall_subscribe_now), true, true, Paywall.Source.Preferences);
			send("Subscribe");
		}
	}

	/**
	 * Opens the terms in AccountCenter and sends the T&C analytics item.
	 */
	private void onTerms() {
		if (pages != null) {
			String termsOfService = pages.getTermsOfService();
			if (termsOfService != null) {
				AccountCenter accountCenter = AccountCenter.create(getString(R.string.terms_of_service), termsOfService);
				add(accountCenter);

				send("T&C");
			}
		}
	}

	/**
	 * Settings-menu taps all share the same category and action and differ only by item name.
	 */
	private void send(String itemName) {
		send(
				"Settings Menu",
				"Item Selected",
				itemName);
	}

	/**
	 * Dispatches through NewsActivity; the event is dropped when the fragment is detached.
	 */
	private void send(String category, String action, String name) {
		NewsActivity activity = (NewsActivity) getActivity();
		if (activity != null) {
			activity.dispatch(new Event(category, action, name), null);
		}
	}

	/**
	 * The leading blank lines leave room at the top of the body for the user's own message. Each
	 * diagnostic line is a format resource appended in order. The subscription level falls back
	 * from unlimited to e-newspaper to "Non-subscriber", and a null identifier is printed as
	 * "None".
	 */
	private void sendEmail(Context context, String identifier) {
		String message = "\n\n";
		message += "This information helps us diagnose and fix technical issues:\n\n";
		message += context.getString(R.string.app_version, getAppVersion(context));
		message += context.getString(R.string.os_version, Build.VERSION.RELEASE);
		message += context.getString(R.string.device_type, Build.MANUFACTURER, Build.MODEL);
		message += context.getString(R.string.carrier, getCarrier(context));
		message += context.getString(R.string.battery_level, getBatteryLevel(context));
		message += context.getString(R.string.sub_level,
				authentication.hasArticleAccess()
						? getString(R.string.unlimited)
						: authentication.hasENewspaperAccess() ? getString(R.string.enewspaper_only) : "Non-subscriber");
		message += context.getString(R.string.user_id, Utils.INSTANCE.ifNull(identifier, "None"));

		Launcher.INSTANCE.sendEmail(this, email, context.getString(R.string.feedback), message);
	}

	/**
	 * The parsed HTML is copied into a SpannableStringBuilder so its spans can be replaced.
	 * LinkMovementMethod is required for the ClickableSpans to receive taps.
	 */
	private void setTextViewHtml(AlertDialog dialog, TextView textView, String disclaimer) {
		Spanned result = Html.fromHtml(disclaimer);
		SpannableStringBuilder spannable = new SpannableStringBuilder(result);
		URLSpan[] spans = spannable.getSpans(0, result.length(), URLSpan.class);
		for (URLSpan span : spans) {
			makeLinkClickable(dialog, spannable, span);
		}
		textView.setText(spannable);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 *  Provides simple callback to invalidate preferences
	 */
	static class PreferenceProvider {

		/**
		 * Invalidate values
		 */
		interface ValueProvider<T> {
			/**
			 * Called on every invalidate rather than once at construction, so titles and summaries
			 * follow the current state.
			 */
			T getValue();
		}

		private interface OnValueChanged {
			void onValueChanged(String value);
		}

		/**
		 * String resource id of the preference key; it is resolved with getString whenever a
		 * lookup or store happens.
		 */
		private final int preferenceId;
		private final Runnable onClickListener;
		private final OnValueChanged onPreferenceChanged;
		private final ValueProvider<String> title;
		private final ValueProvider<String> summary;

		/**
		 * Full constructor; each shorter overload passes null for the callbacks it omits, and
		 * invalidate skips those.
		 */
		private PreferenceProvider(int preferenceId,
								   Runnable onClickListener,
								   OnValueChanged onPreferenceChanged,
								   ValueProvider<String> title,
								   ValueProvider<String> summary) {
			this.preferenceId = preferenceId;
			this.onClickListener = onClickListener;
			this.onPreferenceChanged = onPreferenceChanged;
			this.title = title;
			this.summary = summary;
		}

		private PreferenceProvider(int preferenceId, Runnable onClickListener) {
			this(preferenceId, onClickListener, null, null, null);
		}

		private PreferenceProvider(int preferenceId, Runnable onClickListener, ValueProvider<String> title, ValueProvider<String> summary) {
			this(preferenceId, onClickListener, null, title, summary);
		}

		/**
		 * Used for preferences whose value is chosen in place; the callback is told about each
		 * newly stored value.
		 */
		private PreferenceProvider(int preferenceId, ValueProvider<String> summary, OnValueChanged onPreferenceChanged) {
			this(preferenceId, null, onPreferenceChanged, null, summary);
		}

		private PreferenceProvider(int preferenceId, ValueProvider<String> summary) {
			this(preferenceId, summary, null);
		}

		private int getPreferenceId() {
			return preferenceId;
		}

		/**
		 * Invalidate preferences based on current conditions
		 *
		 * @param preference preference to update
		 */
		private void invalidate(Preference preference) {
			// Makes the preference visible unconditionally, which is how the optional rows in the
			// XML become shown once they are bound.
			preference.setVisible(true);

			if (onClickListener != null) {
				// Runs the action and returns false, leaving the default click handling in place.
				preference.setOnPreferenceClickListener((Preference preference1) -> {
					onClickListener.run();
					return false;
				});
			}

			if (title != null) {
				preference.setTitle(title.getValue());
			}

			if (summary != null) {
				preference.setSummary(summary.getValue());
			}

			// Stores the new value under the resolved key before re-running invalidate, so a
			// summary provider that reads Storage (such as the font size) already sees the new
			// value. The onValueChanged callback runs last, and returning true accepts the change.
			preference.setOnPreferenceChangeListener((Preference preference1, Object newValue) -> {
				Context context = preference.getContext();
				String key = context.getString(preferenceId);
				String value = (String) newValue;

				Storage.set(context, key, value);

				invalidate(preference);

				if (onPreferenceChanged != null) {
					onPreferenceChanged.onValueChanged(value);
				}

				return true;
			});
		}
	}
}
