/*
 * Watches the RecyclerView's scrolling to drive the trending bar and the view's scroll flags.
 * onScrolled counts the page as at top when the view at adapter position 0 is laid out with its
 * top at 0. On leaving that state it hides the bar and on returning it shows it, then stores the
 * state in view.atTop so each change acts once. onScrollStateChanged sets scrollStarted on the
 * first state change.
 */
package com.evrerel.flagship.features.pagebuilder;

import androidx.recyclerview.widget.RecyclerView;

class TrendingBarScrollListener extends RecyclerView.OnScrollListener
{
    public final SectionLayoutManager layoutManager;
    public final SectionLayoutView view;

    public TrendingBarScrollListener(final SectionLayoutView view, final SectionLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.view = view;
    }

    @Override
    public final synchronized void onScrollStateChanged(final RecyclerView recyclerView, final int n) {
        if (!this.view.scrollStarted) {
            this.view.environment.getTracker();
            this.view.scrollStarted = true;
        }
    }

    @Override
    public final void onScrolled(final RecyclerView recyclerView, final int n, final int n2) {
        if (!this.view.atTop && this.layoutManager.findViewByPosition(0) != null && this.layoutManager.findViewByPosition(0).getTop() == 0) {
            this.view.trendingBarViewModel.hideTrendingBar(false);
        }
        else if (this.view.atTop && (this.layoutManager.findViewByPosition(0) == null || this.layoutManager.findViewByPosition(0).getTop() != 0)) {
            this.view.trendingBarViewModel.hideTrendingBar(true);
        }
        this.view.atTop = (this.layoutManager.findViewByPosition(0) != null && this.layoutManager.findViewByPosition(0).getTop() == 0);
    }
}
