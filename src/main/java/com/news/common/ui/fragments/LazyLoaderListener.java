package com.news.common.ui.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Helper used to determine when to load more data.*/
abstract class LazyLoaderListener extends RecyclerView.OnScrollListener {

    /** Number of items before the end of the list that triggers the next request. */
    private static final int VISIBLE_THRESHOLD = 3;
    /** Item count seen when the last request completed. */
    private int previousTotal = 0;
    /** True if current listener is waiting new data after previous request was triggered. */
    private boolean loading = true;
    /** Current page. */
    private int currentPage = 1;
    /** Current layout manager. */
    private final LinearLayoutManager mLinearLayoutManager;

    /** Default constructor.
     *
     * @param linearLayoutManager based on this layout manager component this loader will determine when to trigger next request.
     */
    LazyLoaderListener(final LinearLayoutManager linearLayoutManager) {
        // Only linear layouts are supported; positions come from this manager, not from the
        // RecyclerView's adapter.
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Method triggered on each scroll to tell whether {@link LazyLoaderListener#onLoadMore(int)} may be triggered.
     *
     * @param currentPage current page.
     * @param totalItemCount  current items count.
     */
    abstract boolean isLoadMoreAvailable(int currentPage, int totalItemCount);

    /**
     * Called when the RecyclerView scrolls close enough to the end of the current items count.
     *
     * @param currentPage page to be loaded.
     */
    abstract void onLoadMore(int currentPage);

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        // Runs on scroll state changes, such as a fling ending, not on every scrolled pixel, so a
        // load is checked at most once per gesture phase.
        super.onScrollStateChanged(recyclerView, newState);
        // =======================================================================================
        // Current number of visible items.
        // =======================================================================================
        final int visibleItemCount = recyclerView.getChildCount();
        // =======================================================================================
        // Total number of items.
        // =======================================================================================
        final int totalItemCount = mLinearLayoutManager.getItemCount();
        // =======================================================================================
        // Number of first visible item.
        // =======================================================================================
        final int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // =======================================================================================
        if (!isLoadMoreAvailable(currentPage, totalItemCount)) {
            // Returning here leaves loading and previousTotal unchanged, so the state resumes from
            // the same point once more data becomes available.
            return;
        }
        // =======================================================================================
        // If we are still loading but number of items increases set loading to false for next
        // request.
        // =======================================================================================
        if (loading && (totalItemCount > previousTotal)) {
            // Starts as true, so the first data arrival only records the count; for example, 20
            // items after 0 sets previousTotal to 20 and clears loading.
            loading = false;
            previousTotal = totalItemCount;
        }
        // =======================================================================================
        // If we are not loading and the end of the list is within the threshold trigger next request.
        // =======================================================================================
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            // The page is incremented before the call, so the first load request asks for page 2.
            currentPage++;
            onLoadMore(currentPage);
            // ===================================================================================
            // Setting loading to true so we don't keep triggering next request on each scroll.
            // ===================================================================================
            loading = true;
        }
    }

    /** Reset internal state for a new iteration. */
    void reset() {
        // =======================================================================================
        // Waiting for the first page.
        // =======================================================================================
        this.loading = true;
        // =======================================================================================
        // Reset counter for a new iteration.
        // =======================================================================================
        this.previousTotal = 0;
        // =======================================================================================
        // Reset page.
        // =======================================================================================
        this.currentPage = 1;
        // =======================================================================================
    }
}
