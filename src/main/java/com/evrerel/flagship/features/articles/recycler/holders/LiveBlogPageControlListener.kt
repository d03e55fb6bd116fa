/*
 * Turns a click on a live blog pagination control into a page change on the holder's
 * liveBlogContentAdapter, chosen by the integer action given at construction. Each branch checks
 * the move against the 1-based range from FIRST_PAGE to adapter.pageCount. It then copies the
 * adapter's pageItems, changes currentPage and hands the copy to updateWithDiffUtil. The holder's
 * pagination display is refreshed on every click, and the focus variants also move focus to the
 * first item.
 */
package com.evrerel.flagship.features.articles.recycler.holders

import android.view.View

class LiveBlogPageControlListener(
    private val holder: LiveBlogEntryViewHolder,
    private val action: Int
) : View.OnClickListener {

    /**
     * Example: on page 3 of 5, NEXT moves to 4, LAST to 5 and FIRST to 1. On page 5, NEXT and LAST
     * leave the page as it is but still call updatePagination.
     */
    override fun onClick(view: View?) {
        val adapter = holder.liveBlogContentAdapter

        when(action) {
            NEXT -> {
                // When pageCount is 0 this guard is false even on page 1, so no move happens.
                if (adapter.currentPage < adapter.pageCount) {
                    // The list is copied before currentPage changes, so updateWithDiffUtil
                    // receives the items as they stood before the move.
                    val pageItems = adapter.pageItems.toMutableList()
                    adapter.currentPage++
                    adapter.updateWithDiffUtil(pageItems)
                }

                holder.updatePagination()
            }

            PREV -> {
                if (adapter.currentPage > FIRST_PAGE) {
                    val pageItems = adapter.pageItems.toMutableList()
                    adapter.currentPage--
                    adapter.updateWithDiffUtil(pageItems)
                }

                holder.updatePagination()
            }

            FIRST -> {
                if (adapter.currentPage > FIRST_PAGE) {
                    val pageItems = adapter.pageItems.toMutableList()
                    adapter.currentPage = FIRST_PAGE
                    adapter.updateWithDiffUtil(pageItems)
                }

                holder.updatePagination()
            }

            LAST -> {
                if (adapter.currentPage < adapter.pageCount) {
                    val pageItems = adapter.pageItems.toMutableList()
                    adapter.currentPage = adapter.pageCount
                    adapter.updateWithDiffUtil(pageItems)
                }

                holder.updatePagination()
            }

            NEXT_AND_FOCUS -> {
                if (adapter.currentPage < adapter.pageCount) {
                    val pageItems = adapter.pageItems.toMutableList()
                    adapter.currentPage++
                    adapter.updateWithDiffUtil(pageItems)
                }

                // Here focus moves before the pagination refresh, while the other focus branches
                // refresh first.
                holder.focusFirstItem()
                holder.updatePagination()
            }

            PREV_AND_FOCUS -> {
                if (adapter.currentPage > FIRST_PAGE) {
                    val pageItems = adapter.pageItems.toMutableList()
                    adapter.currentPage--
                    adapter.updateWithDiffUtil(pageItems)
                }

                holder.updatePagination()
                holder.focusFirstItem()
            }

            FIRST_AND_FOCUS -> {
                if (adapter.currentPage > FIRST_PAGE) {
                    val pageItems = adapter.pageItems.toMutableList()
                    adapter.currentPage = FIRST_PAGE
                    adapter.updateWithDiffUtil(pageItems)
                }

                holder.updatePagination()
                holder.focusFirstItem()
            }

            // last page, then focus
            else -> {
                // Any action value outside 0 to 6 lands here and acts as last page with focus.
                if (adapter.currentPage < adapter.pageCount) {
                    val pageItems = adapter.pageItems.toMutableList()
                    adapter.currentPage = adapter.pageCount
                    adapter.updateWithDiffUtil(pageItems)
                }

                holder.updatePagination()
                holder.focusFirstItem()
            }
        }
    }

    companion object {
        const val NEXT = 0
        const val PREV = 1
        const val FIRST = 2
        const val LAST = 3
        /**
         * These focus actions are private, so code outside this class can select them only by
         * passing the raw integer.
         */
        private const val NEXT_AND_FOCUS = 4
        private const val PREV_AND_FOCUS = 5
        private const val FIRST_AND_FOCUS = 6
        private const val FIRST_PAGE = 1
    }
}
