/*
 * Runs at the end of MainObserver's header animations to set the trending bar container's final
 * state: type 0 hides and disables it, and any other type shows and enables it only when the
 * trending tab layout has tabs.
 */
package com.dorbeza.activities;

import android.view.View;

import com.selrator.BaseMainActivity;
import com.evrerel.view.AppBarLayoutWithTabs;

public final class TrendingBarRunnable implements Runnable {
    public final int type;
    public final MainActivity activity;

    public TrendingBarRunnable(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    public final void run() {
        int type = this.type;
        BaseMainActivity listenActivity = this.activity;
        switch (type) {
            case 0:
                AppBarLayoutWithTabs appBarLayoutWithTabs = listenActivity.appBarLayout;
                appBarLayoutWithTabs.getTrendingBarContainerLayout().setVisibility(View.GONE);
                appBarLayoutWithTabs.getTrendingBarContainerLayout().setEnabled(false);
                return;
            default:
                AppBarLayoutWithTabs appBarWithTabs = listenActivity.appBarLayout;
                // With zero tabs the bar stays GONE and disabled even after a show animation, as
                // happens after an empty trending list cleared the tabs.
                if (appBarWithTabs.getTrendingTabLayout().getTabCount() > 0) {
                    appBarWithTabs.getTrendingBarContainerLayout().setVisibility(View.VISIBLE);
                    appBarWithTabs.getTrendingBarContainerLayout().setEnabled(true);
                    return;
                }
                appBarWithTabs.getTrendingBarContainerLayout().setVisibility(View.GONE);
                appBarWithTabs.getTrendingBarContainerLayout().setEnabled(false);
                return;
        }
    }
}
