package com.evrerel.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * App bar of the main screen with a trending bar under the toolbar: a title followed by a
 * scrollable row of tabs, one per trending story. The bar starts hidden; the main screen shows
 * it once there are trending stories.
 */
public class AppBarLayoutWithTabs extends AppBarLayout {

    private final TabLayout tabLayout;
    private final LinearLayout trendingBarContainerLayout;
    private final TextView trendingTitleView;
    private final TabLayout trendingTabLayout;
    private final List<String> trendingTitles = new ArrayList<>();

    public AppBarLayoutWithTabs(Context context) {
        this(context, null);
    }

    public AppBarLayoutWithTabs(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The section tabs of the shown front, above the trending bar.
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        addView(tabLayout, new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts gone, so it takes no height, and disabled until shown from outside.
        trendingBarContainerLayout = new LinearLayout(context);
        trendingBarContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
        trendingBarContainerLayout.setVisibility(View.GONE);
        trendingBarContainerLayout.setEnabled(false);

        trendingTitleView = new TextView(context);
        // 8dp in pixels for this display, for example 16 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        trendingTitleView.setPadding(padding, 0, padding, 0);
        trendingTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        trendingTitleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        trendingTitleView.setGravity(android.view.Gravity.CENTER_VERTICAL);

        trendingTabLayout = new TabLayout(context);
        trendingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Zero width with weight 1 makes the tabs take whatever width the title leaves.
        trendingTabLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        trendingBarContainerLayout.addView(trendingTitleView);
        trendingBarContainerLayout.addView(trendingTabLayout);
        // Added after the section tabs, so it sits below them in the vertical app bar.
        addView(trendingBarContainerLayout, new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public int getTabCount() {
        return tabLayout.getTabCount();
    }

    /**
     * Moves the section tabs' indicator to position plus offset (a negative position scrolls the
     * strip back to its start) and shifts the strip down by translationY pixels.
     */
    public void updateTabsPosition(float position, float offset, int translationY) {
        // A negative position only scrolls back to the start and leaves the indicator where it
        // was.
        if (position < 0) {
            tabLayout.scrollTo(0, 0);
        } else {
            // The position is cut to a whole tab index, and offset is the fraction toward the next
            // tab. For example, 2.7 with 0.5 is halfway from tab 2 to tab 3.
            tabLayout.setScrollPosition((int) position, offset, true);
        }
        // Translation only moves the drawing; the app bar's layout height is unchanged.
        tabLayout.setTranslationY(translationY);
    }

    public LinearLayout getTrendingBarContainerLayout() {
        return trendingBarContainerLayout;
    }

    public TabLayout getTrendingTabLayout() {
        return trendingTabLayout;
    }

    /**
     * Titles of the trending bar; the one at the given position is shown in front of the tabs.
     */
    public void setTrendingTitles(int position, List<String> titles) {
        // The titles are copied, so later changes to the caller's list do not show here.
        trendingTitles.clear();
        if (titles != null) {
            trendingTitles.addAll(titles);
        }
        // Null or empty titles clear the text.
        if (trendingTitles.isEmpty()) {
            trendingTitleView.setText(null);
        } else {
            // An out-of-range position falls back to the first title, for example 4 with two
            // titles.
            int index = position >= 0 && position < trendingTitles.size() ? position : 0;
            trendingTitleView.setText(trendingTitles.get(index));
        }
    }

    /**
     * One tab per trending story title, after any tabs already shown.
     */
    public void setTrendingTabs(List<String> storyTitles) {
        // Null leaves the tabs as they are. Tabs are appended, so call clearTrendingTabs first to
        // replace them.
        if (storyTitles == null) {
            return;
        }
        for (String title : storyTitles) {
            // false keeps each new tab unselected, even the first one added.
            trendingTabLayout.addTab(trendingTabLayout.newTab().setText(title), false);
        }
    }

    public void clearTrendingTabs() {
        trendingTabLayout.removeAllTabs();
    }

    /**
     * Back to the first trending story, scrolled to the start.
     */
    public void resetTrendingTabs() {
        // With no tabs there is nothing to select, but the strip is still scrolled back.
        if (trendingTabLayout.getTabCount() > 0) {
            TabLayout.Tab first = trendingTabLayout.getTabAt(0);
            if (first != null) {
                first.select();
            }
        }
        trendingTabLayout.scrollTo(0, 0);
    }

    /**
     * Collapses the bar so only the toolbar part stays visible.
     */
    public void collapseTrendingBar() {
        // true animates the collapse.
        setExpanded(false, true);
    }
}
