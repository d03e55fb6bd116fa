/*
 * Expands and collapses embedded galleries by letting the adapter's galleryHelper edit the shared
 * items list, then sending the matching RecyclerView notifications. Any exception is logged with
 * the adapter's tag and swallowed.
 */
package com.evrerel.flagship.features.articles.recycler

import android.util.Log
import com.evrerel.flagship.features.articles.models.GalleryButtonItem
import com.evrerel.flagship.features.articles.models.GalleryParentItem

internal class GalleryClickHandler(private val adapter:ArticleContentRecyclerAdapter) : EmbeddedGalleryClick {

    override fun onGalleryButtonClick(buttonItem: GalleryButtonItem, galleryItem: GalleryParentItem) {
        val adapter = adapter
        try {
            val galleryHelper = adapter.galleryHelper
            val items = adapter.items
            // A first value of -1 means nothing was inserted. Example: inserted 5 with addedCount
            // 3 adds rows 5 to 7, then rebinds the parent and row 8.
            val (inserted, addedCount) = galleryHelper.expandGallery(buttonItem, galleryItem, items)
            val galleryParentPosition: Int
            if (inserted != -1) {
                galleryParentPosition = items.indexOf(galleryItem)
                adapter.notifyItemRangeInserted(inserted, addedCount)
                adapter.notifyItemChanged(galleryParentPosition)
                adapter.notifyItemChanged(inserted + addedCount)
            }
        } catch (ex: Exception) {
            Log.e(adapter.tag, "onOpenClickException", ex)
        }
    }

    override fun onGalleryParentClick(galleryParent: GalleryParentItem) {
        val adapter = adapter
        try {
            val galleryHelper = adapter.galleryHelper
            val items = adapter.items
            // On collapse the parent gets showCloseButton set, so its rebind shows the open
            // button. The row now at start and the parent are rebound, and the list scrolls to the
            // parent.
            val (start, count) = galleryHelper.collapseGallery(galleryParent, items)
            val galleryParentPos: Int
            if (start != -1) {
                galleryParentPos = items.indexOf(galleryParent)
                galleryParent.showCloseButton = true
                adapter.notifyItemRangeRemoved(start, count)
                adapter.notifyItemChanged(start)
                adapter.notifyItemChanged(galleryParentPos)
                adapter.recyclerView.scrollToPosition(galleryParentPos)
            }
        } catch (ex: Exception) {
            Log.e(adapter.tag, "onCloseClickException", ex)
        }
    }
}
