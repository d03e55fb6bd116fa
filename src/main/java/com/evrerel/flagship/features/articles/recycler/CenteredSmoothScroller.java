/*
 * Smooth scroller that centres the target horizontally. It reports snap preference 2, which
 * calculateDtToFit treats as centring; any other preference uses the usual LinearSmoothScroller
 * fitting.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public abstract class CenteredSmoothScroller extends LinearSmoothScroller {
    public CenteredSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public final int getHorizontalSnapPreference() {
        return 2;
    }

    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Preference 2 centers the view inside the box
        if (snapPreference != 2) {
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
        } else {
            // Moves the view's midpoint onto the box's midpoint. For example, a 0 to 1000 box and
            // a 1200 to 1800 view give (1000 - 3000) / 2 = -1000.
            return ((boxStart + boxEnd) - (viewStart + viewEnd)) / 2;
        }
    }
}
