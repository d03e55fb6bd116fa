/*
 * Observes values for MainActivity, with one class serving three streams, chosen by the type given
 * at construction. Type 0 animates the header on a hide flag, type 1 rebuilds the trending bar
 * tabs from TrendingItems, and any other type opens the current section on a true flag. Header
 * animations end by running a TrendingBarRunnable, which sets the trending bar container's final
 * visibility.
 */
package com.dorbeza.activities;

import android.view.View;

import androidx.lifecycle.Observer;

import com.dorbeza.R;
import com.selrator.TrendingBarVisibilityCallback;
import com.evrerel.flagship.features.sections.model.TrendingItems;
import com.evrerel.flagship.features.sections.model.TrendingStories;
import com.evrerel.view.AppBarLayoutWithTabs;

import java.util.ArrayList;

public final class MainObserver
        implements Observer {
    /**
     * Selects which branch of onChanged handles each value; fixed at construction.
     */
    public final int type;
    public final MainActivity activity;

    public MainObserver(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    public final void onChanged(Object obj) {
        int type = this.type;
        MainActivity mainActivity = this.activity;
        switch (type) {
            case 0:
                // Type 0 and the default branch expect a non-null Boolean, since it is unboxed
                // below.
                Boolean hide = (Boolean) obj;
                // 0 is View.VISIBLE and 8 is View.GONE; keepHidden counts only when it holds TRUE,
                // so null allows showing.
                int visibility = mainActivity.headerView.getVisibility();
                boolean equals = Boolean.TRUE.equals(mainActivity.viewModel.keepHidden.getValue());
                if (hide.booleanValue() && visibility == 0) {
                    // Fades the header and slides it up by its own height over 500 ms, then
                    // runnable type 0 hides and disables the trending bar container.
                    mainActivity.headerView.animate().alpha(0.0f).translationY(-((float) mainActivity.headerView.getHeight())).setDuration(500).withEndAction(new TrendingBarRunnable(mainActivity, 0)).start();
                    return;
                } else if (!hide.booleanValue() && visibility == 8 && !equals) {
                    // Shows only when the header is GONE and not pinned hidden: a 100 ms fade
                    // back, after which runnable type 1 shows the bar only if it has tabs.
                    mainActivity.headerView.animate().alpha(1.0f).translationY(0.0f).setDuration(100).withEndAction(new TrendingBarRunnable(mainActivity, 1)).start();
                    return;
                } else {
                    return;
                }
            case 1:
                TrendingItems trendingItems = (TrendingItems) obj;
                // A null value clears and hides the bar without calling updateTrendingItems.
                if (trendingItems == null) {
                    AppBarLayoutWithTabs appBar = mainActivity.appBarLayout;
                    appBar.clearTrendingTabs();
                    appBar.getTrendingBarContainerLayout().setVisibility(View.GONE);
                    appBar.getTrendingBarContainerLayout().setEnabled(false);
                } else {
                    int tabPosition = mainActivity.trendingTabPosition;
                    if (!trendingItems.getTrendingItems().isEmpty()) {
                        mainActivity.appBarLayout.clearTrendingTabs();
                        // Tab labels are the story titles in list order, so three stories give
                        // three tabs; the single trending_bar_title_text heading is passed with
                        // trendingTabPosition.
                        ArrayList storyTitles = new ArrayList();
                        for (TrendingStories story : trendingItems.getTrendingItems()) {
                            storyTitles.add(story.getTitle());
                        }
                        ArrayList barTitles = new ArrayList();
                        barTitles.add(mainActivity.getResources().getString(R.string.trending_bar_title_text));
                        AppBarLayoutWithTabs appBar = mainActivity.appBarLayout;
                        appBar.setTrendingTitles(tabPosition, barTitles);
                        appBar.setTrendingTabs(storyTitles);
                        mainActivity.updateTrendingItems(trendingItems);
                        mainActivity.visibilityController.addCallback(new TrendingBarVisibilityCallback(mainActivity, 0), true);
                    } else {
                        AppBarLayoutWithTabs appBar = mainActivity.appBarLayout;
                        appBar.clearTrendingTabs();
                        appBar.getTrendingBarContainerLayout().setVisibility(View.GONE);
                        appBar.getTrendingBarContainerLayout().setEnabled(false);
                    }
                    // Runs for both empty and non-empty lists, so the activity receives every
                    // non-null item list.
                    mainActivity.updateTrendingItems(trendingItems);
                }
                return;
            default:
                // Opens the section already stored in currentSection; a false value does nothing.
                Boolean shouldOpen = (Boolean) obj;
                mainActivity.getClass();
                if (shouldOpen.booleanValue()) {
                    mainActivity.openSection(mainActivity.currentSection);
                    return;
                }
                return;
        }
    }
}
