/*
 * Read-only views of two counters in PaywallHelper's shared preferences: the limit falls back to
 * Common's default and the count to 0 when never written.
 */
package com.main.paywall.util;

import com.main.paywall.PaywallHelper;

/**
 * Metering counters kept in the paywall preferences (written by MeteringHelper).
 */
public class Preferences {

    public static int getMaxArticleLimit() {
        return PaywallHelper.getInstance().getSharedPreferences()
                .getInt(Common.PW_MAX_ARTICLE_COUNT, Common.PW_MAX_ARTICLE_COUNT_DEFAULT);
    }

    public static int getCurrentArticleCount() {
        return PaywallHelper.getInstance().getSharedPreferences()
                .getInt(Common.PW_CURRENT_ARTICLE_COUNT, 0);
    }
}
