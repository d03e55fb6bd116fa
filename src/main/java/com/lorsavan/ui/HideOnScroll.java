package com.lorsavan.ui;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * A behavior to hide a view on scroll down and show it on scroll up:
 * - Scrolling down = hide
 * - Scrolling up = show
 *
 * @param <T> View
 */
public final class HideOnScroll<T extends View> extends CoordinatorLayout.Behavior<T> {
    /**
     * 200 ms for the show animation; the top margin in dp is scaled by screen density, so 2 dp at
     * density 3.0 adds 6 px.
     */
    private static final int ANIMATION_DURATION = 200, VIEW_MARGIN_TOP = 2; // ms, dp
    private final View view;
    private final DisplayMetrics metrics;
    /**
     * Tracks the last direction so repeated scroll events do not restart the same animation.
     */
    private boolean isHidden = false;

    /**
     * Mark a view as a Scroll up/down bar.
     *
     * @param view - The view.
     */
    public HideOnScroll(final View view) {
        this.view = view;
        metrics = view.getResources().getDisplayMetrics();
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, T child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Positive consumed distance means content scrolled down, which hides; zero changes
        // nothing.
        if (dyConsumed > 0)
            slideDown(child);
        else if (dyConsumed < 0)
            slideUp(child);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, T child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only purely vertical nested scrolls are followed; horizontal ones never reach
        // onNestedScroll.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    public void slideDown(T child) {
        if (isHidden) return;
        isHidden = true;
        child.clearAnimation();
        // Moves the child below its place by the anchor view's height plus the margin, fully off
        // the bottom edge.
        child.animate().translationY(view.getHeight() + VIEW_MARGIN_TOP * metrics.density);
    }

    public void slideUp(T child) {
        if (!isHidden) return;
        isHidden = false;
        child.animate().translationY(0).setDuration(ANIMATION_DURATION);
    }
}
