/*
 * Shows a live blog's entries five at a time in a RecyclerView. updateItems replaces the full list
 * in allItems and recomputes pageCount. It then lets updatePage cut the current page into
 * currentPageItems, calls owner, and dispatches a DiffUtil result from the previous page to the
 * new one. itemsSnapshot keeps the last full list so that updatePage can notice when a whole page
 * has vanished. Holders are tracked from bind until recycle so that their relative-time text can
 * be refreshed.
 */
package com.evrerel.flagship.features.articles.liveblog.recycler

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.evrerel.flagship.features.articles.liveblog.model.LiveBlogEntryModel
import com.evrerel.flagship.features.articles.liveblog.viewModel.LiveBlogDiffCallback
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LiveBlogContentRecyclerAdapter(
    val allItems: ArrayList<LiveBlogEntryModel>,
    val helper: RecyclerAdapterHelper,
    liveBlogContentRecycler: RecyclerView,
    val owner: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One-based index of the shown page; updatePage may lower it when entries disappear or when it
     * runs past the end.
     */
    var currentPage = 1
    /**
     * Stays -1 until updateItems first computes it, which keeps updatePage from jumping to a last
     * page.
     */
    var pageCount = -1
    private val pageSize = 5
    /**
     * Holders showing an entry, added on bind and removed on recycle, so updateItems can refresh
     * their relative times without rebinding.
     */
    private val boundHolders = mutableListOf<LiveBlogContentViewHolder>()
    /**
     * The adapter's own copy of the visible slice; getItemCount, getItemId and onBindViewHolder
     * all read it by position.
     */
    private val currentPageItems = ArrayList<LiveBlogEntryModel>()
    val pageItems: List<LiveBlogEntryModel> get() = currentPageItems
    /**
     * Full list from the previous updateItems call, compared by size against allItems.
     */
    private var itemsSnapshot: MutableList<LiveBlogEntryModel> = mutableListOf()

    /**
     * Rebuilds currentPageItems from allItems for currentPage, adjusting currentPage first; an
     * empty allItems resets to page 1 with nothing shown.
     */
    fun updatePage() {
        val allItemsCopy = allItems
        try {
            // Step back one page when exactly one page worth of entries disappeared
            if (itemsSnapshot.size - allItemsCopy.size == pageSize && currentPage > 1) {
                currentPage--
            }
            if (allItemsCopy.isEmpty()) {
                currentPageItems.clear()
                currentPage = 1
                return
            }
            // With 12 entries on page 3, start is 10 and end is 12, which gives a two-entry page.
            val start = minOf((currentPage - 1) * pageSize, allItemsCopy.size)
            val end = minOf(start + pageSize, allItemsCopy.size)
            // Start is capped at the size, so a page past the end comes back empty.
            val page = allItemsCopy.subList(start, end)
            // Current page ran past the end: fall back to the last page
            if (page.isEmpty() && pageCount >= 1) {
                currentPage = pageCount
                // Retries with the last page; the pageCount guard skips this until updateItems has
                // set a count.
                updatePage()
                return
            }
            currentPageItems.apply {
                clear(); addAll(page)
            }
        } catch (e: Exception) {
            Log.e("loadPageLiveBlogException", e.stackTraceToString())
            return
        }
    }

    override fun getItemCount(): Int = currentPageItems.size
    override fun getItemId(position: Int): Long = currentPageItems[position].entryID

    fun updateItems(newItems: List<LiveBlogEntryModel>) {
        val currentPageItemsCopy = currentPageItems
        val allItemsCopy = allItems
        try {
            allItemsCopy.clear()
            allItemsCopy.addAll(newItems)
            // Ceiling division: 12 entries give (12 + 4) / 5 = 3 pages, 10 give 2, and none give
            // 0.
            pageCount = (allItemsCopy.size + pageSize - 1) / pageSize
            // Copied before updatePage, because updatePage clears and refills currentPageItems in
            // place; without the copy, the diff would compare the new page to itself.
            val oldList = currentPageItemsCopy.toList()
            updatePage()
            // The same list object as currentPageItems, now holding the new page.
            val newList = currentPageItemsCopy
            owner()
            // LiveBlogDiffCallback judges the entries, and dispatching the result sends item-level
            // insert, remove and change notifications instead of a full reset.
            val diffResult = DiffUtil.calculateDiff(LiveBlogDiffCallback(oldList.toMutableList(), newList))
            diffResult.dispatchUpdatesTo(this)
            // Holders whose entries are not rebound keep stale text, so their relative time is
            // refreshed directly; holders at NO_POSITION are skipped.
            for (holder in boundHolders) {
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    val item = newList[pos]
                    holder.timeAgoView.text =
                        LiveBlogContentViewHolder.formatTimeAgo(item.publishedTimestamp)
                }
            }
            itemsSnapshot.clear()
            // Kept for the next updatePage, which compares its size with allItems to decide
            // whether to step back a page.
            itemsSnapshot = newItems.toMutableList()
        } catch (e: Exception) {
            Log.e("updateLiveBlogItemsException", e.stackTraceToString())
            return
        }
    }

    /**
     * Treats newItems as the old list and the current page slice of allItems as the new one, then
     * copies that slice into currentPageItems and dispatches the diff. allItems must already hold
     * the data; if currentPage lies past the end, subList throws and the failure is only logged.
     */
    fun updateWithDiffUtil(newItems: List<LiveBlogEntryModel>) {
        val oldList = currentPageItems
        val allItemsCopy = allItems
        try {
            val temp = currentPage - 1
            val startIndex = temp * pageSize
            val endIndex = Math.min(startIndex + pageSize, allItemsCopy.size)
            val newPage = allItemsCopy.subList(startIndex, endIndex)
            val diffResult = DiffUtil.calculateDiff(LiveBlogDiffCallback(newItems.toMutableList(), newPage))
            oldList.clear()
            oldList.addAll(newPage)
            diffResult.dispatchUpdatesTo(this)
        } catch (e: Exception) {
            Log.e("updatePageWithDiffUtilException", e.stackTraceToString())
            return
        }
    }

    /**
     * Every bind gives the nested list a new LinearLayoutManager and a new
     * LiveBlogPostItemsRecyclerAdapter for the entry's items.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewForm = holder as LiveBlogContentViewHolder
        val dataItem = currentPageItems[position]
        viewForm.timeAgoView.text =
            LiveBlogContentViewHolder.formatTimeAgo(dataItem.publishedTimestamp)
        viewForm.dateView.text =
            SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(Date(dataItem.publishedTimestamp))
        viewForm.authorView.text = dataItem.author
        viewForm.itemsView.run {
            layoutManager = LinearLayoutManager(viewForm.itemView.context)
            adapter = LiveBlogPostItemsRecyclerAdapter(dataItem.items, viewForm.itemView, viewForm.helper)
        }
        boundHolders.add(viewForm)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.liveblog_content_item, parent, false)
        return LiveBlogContentViewHolder(view, helper)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewForm = holder as LiveBlogContentViewHolder
        super.onViewRecycled(holder)
        boundHolders.remove(viewForm)
    }
}
