package app.library

import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioBookmarksFragment

/**
 * Posted to the bookmarks list once its adapter has new data (kind 1, the only one posted): redraws
 * the list and shows or hides the no-content view.
 */
class RetryPageInit(val fragment: SollaRioBookmarksFragment, val kind: Int) : Runnable {
    override fun run() {
        // With no adapter yet, only refreshRecycler runs; kind is not consulted.
        fragment.adapter?.notifyDataSetChanged()
        fragment.refreshRecycler()
    }
}
