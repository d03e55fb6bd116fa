package com.evrerel.android.commons.config;

/**
 * Preference names and keys shared by the app and its libraries.
 */
public final class Constants {

    /** Preferences file that keeps which articles were read. */
    public static final String READ_STATUS_PREFERENCES = "read_status_preferences";

    /** Key of the JSON list of read articles in {@link #READ_STATUS_PREFERENCES}. */
    public static final String PREF_KEY_ARTICLE_READ_STATUS_SET = "article_read_status_set";

    /** Set when the section fronts must rebuild their pages on the next resume. */
    public static boolean IS_NEED_TO_REFRESH = false;

    /**
     * Holds only static values; the private constructor keeps the class from being instantiated.
     */
    private Constants() {
    }
}
