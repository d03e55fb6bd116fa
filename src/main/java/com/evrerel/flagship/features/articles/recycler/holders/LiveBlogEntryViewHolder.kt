/*
 * Shows a live blog as a paged list of entries, with matching top and bottom page controls. Each
 * bind builds a fresh layout manager and LiveBlogContentRecyclerAdapter, loads the entries, and
 * refreshes the page labels. It also attaches a LiveBlogPageControlListener with the matching
 * action to each of the eight buttons. The adapter is handed a callback that refreshes the labels
 * and focuses the first visible entry. updatePagination reads the adapter's current page, page
 * count and full item list.
 */
package com.evrerel.flagship.features.articles.recycler.holders

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorbeza.R
import com.evrerel.flagship.features.articles.liveblog.model.LiveBlogModel
import com.evrerel.flagship.features.articles.liveblog.recycler.LiveBlogContentRecyclerAdapter
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper

private const val DEFAULT_VALUE = 0

class LiveBlogEntryViewHolder(view: View) : ArticleContentViewHolder(view) {
    companion object {
        private const val DEFAULT_VALUE = 0
    }

    private val root: View = view
    val recyclerView: RecyclerView = view.findViewById(R.id.liveBlogRV)
    private val prevButton: Button = view.findViewById(R.id.paginationPrevBTN)
    private val nextButton: Button = view.findViewById(R.id.paginationNextBTN)
    private val firstButton: Button = view.findViewById(R.id.paginationFirstBTN)
    private val lastButton: Button = view.findViewById(R.id.paginationLastBTN)
    private val pagesText: TextView = view.findViewById(R.id.paginationPagesTV)
    private val prevBottomButton: Button = view.findViewById(R.id.paginationPrevBottomBTN)
    private val nextBottomButton: Button = view.findViewById(R.id.paginationNextBottomBTN)
    private val firstBottomButton: Button = view.findViewById(R.id.paginationFirstBottomBTN)
    private val lastBottomButton: Button = view.findViewById(R.id.paginationLastBottomBTN)
    private val pagesBottomText: TextView = view.findViewById(R.id.paginationPagesBottomTV)
    private val emptyText: TextView = view.findViewById(R.id.emptyLiveBlogTV)


    /**
     * Set on every bind; updatePagination throws UninitializedPropertyAccessException if it runs
     * before the first bind.
     */
    lateinit var liveBlogContentAdapter: LiveBlogContentRecyclerAdapter

    override fun bind(item: Any, position: Int, helper: RecyclerAdapterHelper) {
        this.item = item
        // Any item that is not a LiveBlogModel fails here with a ClassCastException.
        val itemData = (item as LiveBlogModel).entries

        val context = root.context
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        // The adapter gets its own copy of the entries, and the lambda is the callback it is given
        // for refreshing the labels and focus.
        liveBlogContentAdapter = LiveBlogContentRecyclerAdapter(ArrayList(itemData), helper, recyclerView) {
            updatePagination()
            focusFirstItem()
        }
        recyclerView.adapter = liveBlogContentAdapter
        liveBlogContentAdapter.updateItems(itemData)
        // Runs after updateItems so that the labels reflect the entries just loaded.
        updatePagination()


        // Each bind replaces the previous listeners, and the top and bottom rows get the same four
        // actions.
        prevButton.setOnClickListener(LiveBlogPageControlListener(this, LiveBlogPageControlListener.PREV))
        nextButton.setOnClickListener(LiveBlogPageControlListener(this, LiveBlogPageControlListener.NEXT))
        firstButton.setOnClickListener(LiveBlogPageControlListener(this, LiveBlogPageControlListener.FIRST))
        lastButton.setOnClickListener(LiveBlogPageControlListener(this, LiveBlogPageControlListener.LAST))

        nextBottomButton.setOnClickListener(LiveBlogPageControlListener(this, LiveBlogPageControlListener.NEXT))
        prevBottomButton.setOnClickListener(LiveBlogPageControlListener(this, LiveBlogPageControlListener.PREV))
        firstBottomButton.setOnClickListener(LiveBlogPageControlListener(this, LiveBlogPageControlListener.FIRST))
        lastBottomButton.setOnClickListener(LiveBlogPageControlListener(this, LiveBlogPageControlListener.LAST))
    }

    fun focusFirstItem() {
        try {
            val adapterItemCount = recyclerView.adapter?.itemCount
            if (adapterItemCount != null && adapterItemCount > 0) {
                // Posted so the request runs after the pending layout; if the first row still has
                // no view, findViewByPosition yields null and nothing is focused.
                pagesText.post {
                    recyclerView.layoutManager?.findViewByPosition(0)?.requestFocus()
                }
            }
        } catch (e: Exception) {
            Log.e("LiveBlogEntryViewHolder focusFirstRecyclerItemException", e.stackTraceToString())
        }
    }

    fun updatePagination() {
        val pagination = liveBlogContentAdapter.let {
            // With no entries the labels read 1 of 1, and both directions are disabled.
            if (it.allItems.isEmpty()) 1 to 1
            else it.run { currentPage to pageCount }
        }
        val CP = pagination.first
        val PC = pagination.second
        val TIC = liveBlogContentAdapter.allItems.size
        // On page 3 of 5 all four buttons are enabled, while on page 5 of 5 next and last are off;
        // first and last follow prev and next.
        val isPrevEnabled = CP > 1
        val isNextEnabled = CP < PC
        val paginationTV = "$CP of $PC"
        // This value drives the empty-state message, which is shown only when the adapter holds no
        // entries.
        val paginationVisibility = if (TIC == 0) View.VISIBLE else View.GONE


        emptyText.visibility = paginationVisibility
        pagesText.text = paginationTV
        prevButton.isEnabled = isPrevEnabled
        nextButton.isEnabled = isNextEnabled
        firstButton.isEnabled = isPrevEnabled
        lastButton.isEnabled = isNextEnabled

        pagesBottomText.text = paginationTV
        prevBottomButton.isEnabled = isPrevEnabled
        nextBottomButton.isEnabled = isNextEnabled
        firstBottomButton.isEnabled = isPrevEnabled
        lastBottomButton.isEnabled = isNextEnabled
    }

}
