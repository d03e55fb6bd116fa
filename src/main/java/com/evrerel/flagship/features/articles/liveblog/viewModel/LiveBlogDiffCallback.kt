/*
 * Describes to RecyclerView's DiffUtil how an old and a new list of live blog entries differ,
 * pairing and comparing entries only by their last update timestamp.
 */
package com.evrerel.flagship.features.articles.liveblog.viewModel

import androidx.recyclerview.widget.DiffUtil
import com.evrerel.flagship.features.articles.liveblog.model.LiveBlogEntryModel

class LiveBlogDiffCallback(
    val oldEntries: MutableList<LiveBlogEntryModel>?,
    val newLiveBlogEntries: MutableList<LiveBlogEntryModel>
) :
    DiffUtil.Callback() {
    override fun getNewListSize(): Int {
        return newLiveBlogEntries.size
    }

    override fun getOldListSize(): Int {
        // The old list is required to be non-null here; a null oldEntries throws a
        // NullPointerException.
        return oldEntries!!.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldEntries!![oldItemPosition].lastUpdateTimestamp == newLiveBlogEntries[newItemPosition].lastUpdateTimestamp
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Repeats the identity test, so every matched pair counts as unchanged content.
        return oldEntries!![oldItemPosition].lastUpdateTimestamp == newLiveBlogEntries[newItemPosition].lastUpdateTimestamp
    }
}
