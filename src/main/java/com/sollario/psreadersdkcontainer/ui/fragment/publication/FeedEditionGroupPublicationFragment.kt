/*
 * Shows a grid of published editions, keeping at most one per publication guid, inside a
 * swipe-refresh layout whose pull gesture is turned off. A host passes editions to loadGroups,
 * which stores them on publicationGroup and calls loadPublicationGroups. That method rebuilds the
 * list through collectEditions and hands it to the adapter. It then posts
 * FeedEditionGroupUiUpdater tasks to update the flipper and the empty-state panel, or calls
 * showNoItems when the list is empty. The adapter's completionCallback reruns the same load.
 * Errors are caught and either reported to NewsstandManager or printed, never thrown.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import com.dorbeza.R
import com.sollario.psreadersdk.widget.ItemOffsetDecoration
import com.sollario.psreadersdkcontainer.adapter.FeedEditionGroupArchiveAdapter
import com.sollario.psreadersdkcontainer.model.FeedPublicationGroup
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.component.model.ThumbnailMode
import com.sollario.readerui.fragment.AbstractSimplifiedPublicationFragment
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.utilities.NetworkUtils

open class FeedEditionGroupPublicationFragment : AbstractSimplifiedPublicationFragment<PublishedEdition>() {
    var thumbnailMode: ThumbnailMode? = null
    var publicationGroup: FeedPublicationGroup? = null
    /**
     * Returned by collectEditions only when building the list throws; nothing here assigns it, so
     * it stays null unless set from outside.
     */
    var fallbackList: ArrayList<PublishedEdition>? = null
    var noContentView: ViewGroup? = null
    var contentFlipper: ViewFlipper? = null

    override fun getLayout(): Int {
        return R.layout.ps_fragment_grouppublication
    }

    /**
     * Every view type takes a single span.
     */
    fun getSpanSize(viewType: Int) = 1

    fun clearContent() {}
    override fun setupViews(view: View?) {
        super.setupViews(view)
        try {
            this.noContentView = view?.findViewById(R.id.ps_newsstand_nocontent)
            this.contentFlipper = view?.findViewById(R.id.ps_newsstand_contentFlipper)
            // The same pixel size is used for both offsets; when the recycler view's context
            // cannot be reached, no spacing decoration is added.
            val imageSpacing = this.recyclerView?.context?.resources?.getDimensionPixelSize(R.dimen.padding_large)
            if (imageSpacing != null) {
                this.recyclerView?.addItemDecoration(ItemOffsetDecoration(imageSpacing, imageSpacing, true))
            }
            this.swipeRefreshLayout?.isRefreshing = true
        } catch (t: Throwable) {
            t.printStackTrace();
        }
    }

    override fun createAdapter(): BasicContentAdapter {
        var adapter = FeedEditionGroupArchiveAdapter(FeedEditionGroupClickListener(this, 0), SdkClickListener(7))
        // Once the adapter signals completion, the list is rebuilt from the current
        // publicationGroup.
        adapter?.completionCallback = {
            loadPublicationGroups(null)
        }
        return adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Disable refresh layout
        swipeRefreshLayout?.isEnabled = false;
    }

    /** Shows the merged editions its host loaded (one per publication). */
    fun loadGroups(groups: ArrayList<PublishedEdition>) {
        // An existing group is reused so its publishedEdition stays; only its editions are
        // replaced.
        publicationGroup = (publicationGroup ?: FeedPublicationGroup()).apply { editions = groups }
        loadPublicationGroups(null)
    }

    /** Drops the empty-state panel of an earlier result. */
    fun resetViews() {
        noContentView?.removeAllViews()
    }

    fun loadPublicationGroups(groupType: PublicationGroup?) {
        // Indicate a progress
        try {
            // This first pass only decides on the spinner, which is shown when there are no
            // editions and the device is connected.
            val itemsInList = collectEditions()
            if ((itemsInList == null || itemsInList.isEmpty()) && NetworkUtils.isConnected(context)) {
                swipeRefreshLayout?.isRefreshing = true
            }
        } catch (t: Throwable) {
            Log.e("FeedEditionGroupFrag", "loadPublicationGroups failed", t)
        }

        resetViews()
        super.hideLoading();
        try {
            // collectEditions builds a fresh list from publicationGroup on each call, so this
            // second call repeats the first pass's work.
            val itemsInList = collectEditions()
            if (itemsInList != null && !itemsInList.isEmpty()) {
                adapter?.setThumbnailMode(thumbnailMode)
                try {
                    // Posting defers these view updates to the views' message queue, so they run
                    // after setItems below has already been called.
                    contentFlipper?.post(FeedEditionGroupUiUpdater(this, 1))
                    noContentView?.post(FeedEditionGroupUiUpdater(this, 2))
                } catch (e: Throwable) {
                    e.printStackTrace();
                }
                // The cast only widens the element type to suit setItems.
                adapter?.setItems(itemsInList as List<Any?>);
                recyclerView?.post(FeedEditionGroupUiUpdater(this, 0))
            } else {
                showNoItems()
            }
        } catch (t: Throwable) {
            val ce = ContentException(ContentException.Reason.EXCEPTION, "FeedEditionGroupFrag")
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }
    }

    /**
     * Will collect all the editions from the publication group.
     * We are just taking the unique editions from the group, and all the editions.
     *
     * @return The Collection of editions or the fallback list if collecting failed
     */
    fun collectEditions(): MutableList<PublishedEdition>? {
        try {
            val editionList = ArrayList<PublishedEdition>()
            // Add the published edition to the list to have it displayed
            if (publicationGroup != null && publicationGroup?.publishedEdition != null) {
                // The group's own publishedEdition goes first, so it wins over any later edition
                // with the same publicationGuid.
                editionList.add(publicationGroup!!.publishedEdition!!)
            }

            if (publicationGroup != null && publicationGroup?.editions != null) {
                // filterIsInstance drops null entries as well as any elements that are not
                // PublishedEdition.
                editionList.addAll(publicationGroup!!.editions!!.filterIsInstance<PublishedEdition>())
            }

            // Remove the duplications
            val publicationGuids = HashSet<String?>()
            val finalList = ArrayList<PublishedEdition>()
            for (publishedEdition in editionList)
                // HashSet.add returns false for a guid already seen, so only the first edition for
                // each guid is kept, and all null guids collapse to one entry. For example, guids
                // A, B, A give A, B.
                if (publicationGuids.add(publishedEdition.publicationGuid)) {
                    finalList.add(publishedEdition)
                }

            // The empty-state panel is cleared on every successful collect, including the call
            // that only checks whether to show the spinner.
            resetViews()
            return finalList
        } catch (t: Throwable) {
            val ce = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
            // The fallback may be null; loadPublicationGroups treats null the same as empty and
            // shows the no-items state.
            return fallbackList
        }
    }

    fun showNoItems() {
        try {
            // When the adapter already holds items, they stay on screen instead of switching to
            // the empty state.
            if ((adapter?.itemCount?:0) > 0) {
                Log.d(
                    "FeedEditionGroupFrag",
                    "showNoItems - ignoring because we have " + adapter?.itemCount.toString() + " items"
                )
                return
            }
            contentFlipper?.post(FeedEditionGroupUiUpdater(this, 3))
            noContentView?.post(FeedEditionGroupUiUpdater(this, 4))
        } catch (t: Throwable) {
            t.printStackTrace();
        }
    }

    companion object {}
}
