/*
 * A Kotlin no-argument callback that shows or hides the trending tab bar in the activity's app
 * bar. Variant 1 resets the trending tabs and then always hides the bar. Variant 0 and every other
 * value show the bar only when the trending tab layout holds at least one tab, and hide it
 * otherwise. Each path returns null.
 */
package com.selrator;

import android.view.View;

import com.evrerel.view.AppBarLayoutWithTabs;

import kotlin.jvm.functions.Function0;

public final class TrendingBarVisibilityCallback implements Function0 {
    /**
     * 1 means reset and hide; 0 or any other value means show only if there are tabs.
     */
    public final int variant;
    public final BaseMainActivity activity;

    public TrendingBarVisibilityCallback(BaseMainActivity baseMainActivity, int variant) {
        this.variant = variant;
        this.activity = baseMainActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 1:
                BaseMainActivity baseMainActivity = this.activity;
                // The reset comes first; the bar is then hidden and disabled whatever the tab
                // count is.
                baseMainActivity.appBarLayout.resetTrendingTabs();
                AppBarLayoutWithTabs appBarLayoutWithTabs = baseMainActivity.appBarLayout;
                // The enabled state is kept in step with visibility.
                appBarLayoutWithTabs.getTrendingBarContainerLayout().setVisibility(View.GONE);
                appBarLayoutWithTabs.getTrendingBarContainerLayout().setEnabled(false);
                return null;
            case 0:
                AppBarLayoutWithTabs appBarLayoutWithTabs2 = this.activity.appBarLayout;
                // Example: zero tabs gives GONE and disabled, so an empty bar takes no space;
                // three tabs give VISIBLE and enabled.
                if (appBarLayoutWithTabs2.getTrendingTabLayout().getTabCount() > 0) {
                    appBarLayoutWithTabs2.getTrendingBarContainerLayout().setVisibility(View.VISIBLE);
                    appBarLayoutWithTabs2.getTrendingBarContainerLayout().setEnabled(true);
                    return null;
                }
                appBarLayoutWithTabs2.getTrendingBarContainerLayout().setVisibility(View.GONE);
                appBarLayoutWithTabs2.getTrendingBarContainerLayout().setEnabled(false);
                return null;
            default:
                // Same check as variant 0.
                AppBarLayoutWithTabs appBarLayoutWithTabs3 = this.activity.appBarLayout;
                if (appBarLayoutWithTabs3.getTrendingTabLayout().getTabCount() > 0) {
                    appBarLayoutWithTabs3.getTrendingBarContainerLayout().setVisibility(View.VISIBLE);
                    appBarLayoutWithTabs3.getTrendingBarContainerLayout().setEnabled(true);
                    return null;
                }
                appBarLayoutWithTabs3.getTrendingBarContainerLayout().setVisibility(View.GONE);
                appBarLayoutWithTabs3.getTrendingBarContainerLayout().setEnabled(false);
                return null;
        }
    }
}
