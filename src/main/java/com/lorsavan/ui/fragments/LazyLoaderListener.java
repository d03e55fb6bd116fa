package com.lorsavan.ui.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages are numbered from 1; a new page is asked for when at most 5 items remain past the visible
 * ones.
 */
public abstract class LazyLoaderListener extends
        RecyclerView.OnScrollListener {

    /**
     * The number of remaining items at which the next page is requested.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    /**
     *  The total item count at the last load.
     */
    private int previousTotal = 0;

    /**
     *  True if we are still waiting for the data to be loaded
     */
    private boolean loading = true;

    /**
     *  The current page.
     */
    private int currentPage  = 1;


    /**
     * A {@link LinearLayoutManager}, provided by the parent fragment.
     */
    private final LinearLayoutManager mLinearLayoutManager;


    // region Methods
    public LazyLoaderListener(LinearLayoutManager layout) {
        mLinearLayoutManager = layout;
    }

    @Override
    public void onScrollStateChanged (RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged (recyclerView, newState);

        // Track the number of items in the adapter.
        int visibleItemCount = recyclerView.getChildCount ();
        // With items 0 to 9 visible out of 50, 50 - 10 > 0 + 5, so nothing loads yet; at first
        // visible 36, 40 <= 41 triggers page 2.
        int totalItemCount = mLinearLayoutManager.getItemCount ();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition ();

        // Check if there are more data provided by the child fragment
        if (!isLoadMoreAvailable (currentPage, totalItemCount)) {
            return;
        }

        // The previous page has arrived, so loading is finished.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }

        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            // Fetch the next data
            onLoadMore (++currentPage);
            loading = true;
        }
    }

    /**
     * Reset the lazy loader. Clear all the internal data, as it will be reused.
     */
    public void reset () {
        // Set as true so the next scroll first records the current count before page 2 is
        // requested.
        loading = true;
        previousTotal = 0;
        currentPage = 1;
    }

    /**
     * Check if there are more items to load.
     */
    protected abstract boolean isLoadMoreAvailable (int currentPage,
                                                    int totalItemCount);

    /**
     * Method that will be executed when a request for more items is fired.
     *
     * @param currentPage The next page to request.
     */
    protected abstract void onLoadMore (int currentPage);
// endregion
}
