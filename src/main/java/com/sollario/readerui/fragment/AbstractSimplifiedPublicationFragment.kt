package com.sollario.readerui.fragment

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationGroup

/**
 * A publication's editions in one list: the list and its adapter,
 * the group the newsstand manager delivered, the date picked in the archive, and the refresh
 * steps the subclasses fill in. EDITION_TYPE names the kind of edition the list holds.
 */
abstract class AbstractSimplifiedPublicationFragment<EDITION_TYPE> : UIBaseFragment() {
    var recyclerView: RecyclerView? = null

    /** The day picked in the archive's date picker (UTC midnight), null for the latest editions. */
    var selectedDate: Long? = null

    /** Set when the adapter got fresh items, so the next resume doesn't redraw them again. */
    var skipNextResume = false

    /** The group last delivered, shown once the views exist. */
    var shownGroup: PublicationGroup? = null

    val contentView: RecyclerView? get() = recyclerView

    val adapterContext: Context? get() = context

    open fun getAdapterLayout(): Int {
        return if (useGrid) R.layout.ps_item_grid_archive else R.layout.ps_item_archive
    }

    override fun getLayout(): Int {
        return R.layout.ps_fragment_simplifiedpublication
    }

    override fun setupViews(view: View?) {
        super.setupViews(view)
        try {
            recyclerView = view?.findViewById(R.id.ps_simplifiedPublication_recycler)
            // The layout manager is replaced on every setup. The adapter below is created only
            // once.
            recyclerView?.layoutManager = if (useGrid) GridLayoutManager(context, 2) else LinearLayoutManager(context)
            // The adapter outlives view re-creation, so its items survive it.
            if (adapter == null) {
                adapter = createAdapter()
            }
            recyclerView?.adapter = adapter
            // A group that arrived before the views is shown now.
            shownGroup?.let { setPublicationGroup(it) }
        } catch (t: Throwable) {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    override fun bindPublicationGroup(publicationGroup: PublicationGroup) {
        // The group is stored even when there are no views yet; setupViews shows it once the list
        // exists.
        shownGroup = publicationGroup
        if (recyclerView != null) {
            setPublicationGroup(publicationGroup)
        }
    }

    /** Shows the group's editions. */
    open fun setPublicationGroup(publicationGroup: PublicationGroup?) {
        shownGroup = publicationGroup
        updateAdapterItems()
    }

    /** The publication the list stands for, if the subclass knows it. */
    open fun getPublicationKey(): String? = null

    /** Forgets the picked date and loads the latest editions again. */
    open fun clearSelection() {
        selectedDate = null
        // A null date asks for the latest editions, the same as refreshContent with no picked
        // date.
        newsstandManager?.downloadPublications(null)
    }

    /** Hands the editions to the adapter; subclasses fill it from the group. */
    open fun updateAdapterItems() {
        hideLoading()
    }

    /** Empties the list before a new group is shown. */
    open fun resetItems() {
        adapter?.setItems(ArrayList())
    }

    /** Asks the newsstand manager for the editions again, for the picked date if any. */
    open fun refreshContent() {
        // The base updateAdapterItems turns the spinner off again through hideLoading.
        swipeRefreshLayout?.isRefreshing = true
        newsstandManager?.downloadPublications(selectedDate)
    }

    /** The swipe-refresh step; by default the same as [refreshContent]. */
    open fun getRefreshCallback() {
        refreshContent()
    }

    /**
     * This is final, so subclasses change the refresh by overriding getRefreshCallback instead.
     */
    final override fun refreshCallback() {
        getRefreshCallback()
    }

    /** Takes the group the manager now holds before the list is rebuilt. */
    open fun refreshData() {
        // If the manager holds no group, the group already shown is kept.
        shownGroup = newsstandManager?.publicationGroup ?: shownGroup
    }

    /** Rebuilds the list from the group held. */
    open fun reloadEditions() {
        refreshData()
        updateAdapterItems()
    }

    fun scrollList(position: Int) {
        recyclerView?.scrollToPosition(position)
    }

    fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
    }
}
