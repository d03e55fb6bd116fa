package com.news.common.ui.fragments;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.lorsavan.R;

/**
 * The older generic pager with a {@link TabLayout} (R.id.tab_layout) linked to its pages.
 */
public class TabsFragment extends PagerFragment {

    /**
     * Null until onCreate runs, and stays null when the layout has no R.id.tab_layout.
     */
    protected TabLayout tabs;

    public TabsFragment() {
        setLayoutId(R.layout.tabs_fragment);
    }

    /** Colour resource of the tab icons, selected or not; -1 keeps the default. */
    protected int getIconColor(final boolean selected) {
        return -1;
    }

    /** Colour resource of the selected-tab indicator; -1 keeps the default. */
    protected int getIndicatorColor() {
        return -1;
    }

    /** Colour resource of the tab strip; -1 keeps the default. */
    protected int getTabBackgroundColor() {
        return -1;
    }

    @Override
    protected View onCreate(final View root) {
        final View view = super.onCreate(root);
        tabs = view.findViewById(R.id.tab_layout);
        // Without a tab strip the pager still works, but no tabs are linked and none of the colour
        // hooks are read.
        if (tabs == null) return view;
        tabs.setupWithViewPager(getPager());

        final int active = getIconColor(true);
        final int inactive = getIconColor(false);
        // Icon tint needs both colours; if only one is overridden, the default tint stays.
        if (active != -1 && inactive != -1) {
            // The empty state set matches every state, so it has to follow state_selected, since
            // the first matching entry wins.
            tabs.setTabIconTint(new ColorStateList(
                    new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{getColor(active), getColor(inactive)}));
        }
        if (getIndicatorColor() != -1) tabs.setSelectedTabIndicatorColor(getColor(getIndicatorColor()));
        if (getTabBackgroundColor() != -1) tabs.setBackgroundColor(getColor(getTabBackgroundColor()));
        return view;
    }
}
