/*
 * Shows the "Library" tab as two fixed tabs, saved stories and recent stories, using the accent
 * color for icons and indicator. onCreate sets the title, records the view with the analytics
 * dispatcher and ChartBeat, then installs the two lists.
 */
package com.news.ui.fragments.news;

import android.view.View;

import com.news.common.ui.fragments.TabsFragment;
import com.news.mvvm.library.PromoList;
import com.news.services.ChartBeatBroker;
import com.news.services.locator.ServiceLocator;
import com.news.R;

public final class Library extends TabsFragment {

    @Override
    protected int getIconColor(final boolean selected) {
        // The same color is returned whether or not the tab is selected.
        return R.color.colorAccent;
    }

    @Override
    protected int getIndicatorColor() {
        return R.color.colorAccent;
    }

    @Override
    protected int getTabBackgroundColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected View onCreate(final View view) {
        final View result = super.onCreate(view);

        update(getString(R.string.library).toUpperCase(), true);

        dispatch("/my-library");
        ServiceLocator.bind(ChartBeatBroker.class).trackView(getContext(), "/my-library", "My Library Tab");

        setFragments(new PromoList.Bookmarks(), new PromoList.Recent());
        // Fixed tab mode.
        tabs.setTabMode(1);

        return result;
    }
}
