/*
 * Keeps an activity's toolbar and search view in step with a search-active flag. The constructor
 * installs the toolbar as the support action bar and sends navigation taps to back handling;
 * setSearchView attaches the search view and listeners that flip searchActive. Every change ends
 * in refreshToolbarState, which clears the title and logo and shows the up arrow while search is
 * active or showHomeUp is set. collapseSearch does nothing until setSearchView has run.
 */
package com.evrerel.flagship;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.dorbeza.R;
import com.selrator.BaseMainActivity;
import com.ixtania.android_google_analytics.AnalyticsUtils;

public class ToolbarStateModel {
    public interface OnSearchIconClickListener {
    }

    public final BaseMainActivity activity;
    public final Toolbar mToolbar;
    public final AnalyticsUtils analytics;
    public SearchView searchView;
    public boolean showHomeUp = false;
    /**
     * Set by the search-click listener; cleared on close, on collapse and by setSearchView.
     */
    public boolean searchActive = false;
    public ToolbarStateModel(final BaseMainActivity activity) {
        this.activity = activity;
        mToolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        showHomeUp = false;
        searchActive = false;
        analytics = new AnalyticsUtils(activity.getApplicationContext());
        // Must precede refreshToolbarState, which reads getSupportActionBar and skips the up-arrow
        // update when that returns null.
        activity.setSupportActionBar(mToolbar);
        mToolbar.setLogo(null);
        mToolbar.setNavigationOnClickListener(new ToolbarNavigationBackListener(this));
        refreshToolbarState(true);
    }

    /**
     * collapse only decides whether a non-empty query is wiped; the listeners pass false so typed
     * text survives, while the constructor and collapseSearch pass true.
     */
    public final void refreshToolbarState(boolean collapse) {
        String location = null;
        if (!TextUtils.isEmpty(location)) {
        mToolbar.setTitle(location);
        mToolbar.setLogo(null);
        } else {
        mToolbar.setTitle("");
        mToolbar.setLogo(null);
        }
        if (searchView != null && collapse && !TextUtils.isEmpty(searchView.getQuery())) {
            // false clears the text without submitting it as a search.
            searchView.setQuery("", false);
        }
        if (searchActive) {
            mToolbar.setLogo(null);
            mToolbar.setTitle("");

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            // Outside search, the up arrow follows showHomeUp.
            boolean showUp = showHomeUp;
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(showUp);
            }
        }
    }

    public final void collapseSearch() {
        if (searchView == null)
            return;
        // The reset runs only when the search view is not iconified; focus is cleared and the keyboard hidden
        // in either case.
        if (!searchView.isIconified()) {
            searchActive = false;
            refreshToolbarState(true);
            searchView.setIconified(true);
        }
        searchView.clearFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Replaces any earlier search view; the listeners hold this model, so later events update the
     * same flag.
     */
    public final void setSearchView(SearchView targetSearchView) {
        searchView = targetSearchView;
        final SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        // Searchable configuration is looked up for this activity's own component.
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(activity.getComponentName());
        targetSearchView.setSearchableInfo(searchableInfo);
        targetSearchView.setOnCloseListener(new ToolbarSearchCloseListener(this));
        targetSearchView.setOnSearchClickListener(new ToolbarSearchClickListener(this));
        // Starts every newly attached view in the inactive state, with the up arrow back on
        // showHomeUp.
        searchActive = false;
        refreshToolbarState(false);
    }

}
