/*
 * Static helpers for article views: bulk unsubscribing of Rx subscriptions, mapping an alignment
 * string to -1, 0 or 1, and side margins on large screens.
 */
package com.evrerel.flagship.features.articles;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.evrerel.view.ProportionalLayout;

import rx.Subscription;

public class Utils {

    public static void unsubscribeAll(Subscription... subs) {
        for (Subscription sub : subs) {
            // Null entries and already unsubscribed subscriptions are skipped, so fields that were
            // never set can be passed.
            if (sub != null && !sub.isUnsubscribed()) {
                sub.unsubscribe();
            }
        }
    }

    public static int parseAlignment(String align) {
        // Case-insensitive: left gives -1 and right gives 1; null, center and any other value give
        // 0.
        if (align == null || align.equalsIgnoreCase("center")) {
            return 0;
        } else if (align.equalsIgnoreCase("left")) {
            return -1;
        } else if (align.equalsIgnoreCase("right")) {
            return 1;
        } else {
            return 0;
        }
    }

    public static void applyTabletMargins(Context context, int spanCount, View view, ProportionalLayout layout) {
        Configuration configuration = context.getResources().getConfiguration();
        int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isTablet = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Only multi-column layouts on large or bigger screens get margins.
        if (isTablet && spanCount > 1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            DisplayMetrics metrics = layout.getResources().getDisplayMetrics();
            // Rounds 72dp to pixels, e.g. density 2.0 gives 144 and 1.5 gives 108; top and bottom
            // margins are set to 0.
            int dp_72 = (int) (72 * metrics.density + 0.5f);
            layoutParams.setMargins(dp_72, 0, dp_72, 0);
            view.setLayoutParams(layoutParams);
        }
    }

}
