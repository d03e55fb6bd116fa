/*
 * A no-argument function object that toggles one item's bookmark state in its holder through the
 * adapter, and reports any error instead of throwing it.
 */
package com.sollario.readerui.component.adapter

import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.viewholder.ContentViewHolder

internal class ToggleBookmarkAction(
    private val adapter: BasicContentAdapter,
    private val holder: ContentViewHolder,
    private val item: Any
) : () -> Unit {
    override fun invoke() {
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e ->
            NewsstandManager.reportException(e)
        }) {
            adapter.toggleBookmark(holder, item)
        }
    }
}
