/*
 * Shared constants for the paywall code: preference keys, vendor and access strings, sign-in
 * provider names, screen-type ints, subscription period codes, a read-only map of authorization
 * messages and an email regex. ThankYouFragment's layout switch uses the screen-type ints, and the
 * ScreenType annotation groups them for lint checks.
 */
package com.main.paywall.util;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Common {

    public static final String PREFS_NAME = "prefs_paywall";
    public static final String KEY_LOGIN_DATA = "login_data";

    public static final String PW_RESET_MONTH = "paywall_month";
    public static final String PW_CURRENT_ARTICLE_COUNT = "paywall_current";
    public static final String PW_MAX_ARTICLE_COUNT = "paywall_max";
    public static final String PW_TURNED_ON = "paywall_on";
    public static final String PW_SHOW = "paywall_show";

    public static final int VIEW_TYPE_NATIVE = 0;
    public static final int VIEW_TYPE_WEBVIEW = 1;
    public static final String VENDOR_NONE = "NONE";


    public static final String VENDOR_NATIVE = "GOOGLE";
    public static final String NO_ACCESS = "no_access";
    public static final String ALL_ACCESS = "all_access";

    public static final String MASTER_ID = "masterId";

    public static final String ERROR_ALREADY_EXISTS = "ALREADY_EXISTS";

    public static final int WEBVIEW_FB_CODE = 101;

    public static final String PROVIDER_EMAIL = "EMAIL";
    public static final String PROVIDER_FACEBOOK = "FACEBOOK";
    public static final String PROVIDER_TWITTER = "TWITTER";
    public static final String PROVIDER_GOOGLE = "GOOGLE";
    public static final String PROVIDER_AUTH0_WEBVIEW = "AUTH0_WEBVIEW";
    public static final String PROVIDER_FACEBOOK_WEBVIEW = "FACEBOOK_WEBVIEW";
    public static final String PROVIDER_TWITTER_WEBVIEW = "TWITTER_WEBVIEW";

    public static final String RESULT = "param.result";

    /**
     * Values 0 to 4 are the screen types that ThankYouFragment switches on. VIEW_LOGIN_SCREEN and
     * VIEW_REGISTRATION_SCREEN reuse 0 and 1 but are not part of ScreenType, so only context tells
     * the two sets apart.
     */
    public static final int VIEW_LOGGED_IN_NOT_SUBSCRIBED = 0;
    public static final int VIEW_LOGGED_IN_SUBSCRIBED_LINKING = 1;
    public static final int VIEW_SUBSCRIBED_NOT_LOGGED_IN = 2;
    public static final int VIEW_GENERIC = 3;
    public static final int VIEW_LOGIN_SCREEN = 0;
    public static final int VIEW_REGISTRATION_SCREEN = 1;
    public static final int VIEW_REMINDER_SUBSCRIBED_NOT_LOGGED_IN = 4;


    public static final String NAVIGA_SUB_NAME = "NavigaSub";

    // Start paywall features
    public static final int PW_MAX_ARTICLE_COUNT_DEFAULT = 5;
    /**
     * ISO 8601 duration codes for one month and one year.
     */
    public static final String MONTHLY_SUBSCRIPTION_PERIOD = "P1M";
    public static final String YEARLY_SUBSCRIPTION_PERIOD = "P1Y";
    // End paywall features

    public static final String CUSTOM_UA_APPEND = "trb-wv-android-v";
    /**
     * The double-brace initializer fills an anonymous HashMap subclass, which is then wrapped
     * read-only. Any put or remove on AUTHORIZATION_MESSAGES throws UnsupportedOperationException.
     */
    public static final Map<String, String> AUTHORIZATION_MESSAGES =
            Collections.unmodifiableMap(new HashMap<String, String>() {{
                put("GOOGLE", "Paid via PlayStore");
                put("APPLE", "Paid via iTunes");
                put("GOOGLE/APPLE", "Authorized Device");
                put("PAYWALL", "Paid via newsdesk.example");
                put("PREMIUM", "newsdesk.example - Complimentary");
            }});

    public static Pattern emailPattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}");

    public static Pattern passwordPattern = null;

    public enum BlockingViewType {
        SubscriberOnly, LimitReached, SpecialSection
    }

    /**
     * SOURCE retention keeps this annotation for lint and compile checks of int arguments only; it
     * is gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VIEW_LOGGED_IN_NOT_SUBSCRIBED, VIEW_LOGGED_IN_SUBSCRIBED_LINKING,VIEW_SUBSCRIBED_NOT_LOGGED_IN,VIEW_GENERIC,VIEW_REMINDER_SUBSCRIBED_NOT_LOGGED_IN})
    public @interface ScreenType {}

}
