/*
 * Expands and collapses a gallery inside a flat list of article items, editing the passed
 * ArrayList in place. expandGallery inserts the children past visibleChildLimit after the parent,
 * followed by its close button. It also records the hash codes of the parent and every child in
 * expandedIds, which ArticleItemAnimator reads to pick out gallery items. collapseGallery removes
 * that same span. Each method returns the index after the parent and the number of items touched,
 * or (-1, -1) when an exception is caught and logged.
 */
package com.evrerel.flagship.features.articles.recycler

import android.util.Log
import com.evrerel.flagship.ArticleModelItem
import com.evrerel.flagship.features.articles.models.GalleryButtonItem
import com.evrerel.flagship.features.articles.models.GalleryChildItem
import com.evrerel.flagship.features.articles.models.GalleryParentItem
import com.evrerel.flagship.features.articles.models.GalleryTitleModel

class GalleryHelper(val itemIdGenerator: ItemIdGenerator, val visibleChildLimit: Int) {

    /**
     * Holds one gallery's ids at a time, because expandGallery clears the list before adding.
     */
    val expandedIds = ArrayList<Long>()
    val tag: String = "GalleryHelper"

    var galleryExpanded = false
    /**
     * Parent index from the last call that found it; it is kept when the parent is missing from
     * the list.
     */
    var focusIndex = 0
    var visibilityListener: GalleryBarVisibilityListener? = null

    /**
     * Example: limit 3, five children, parent at index 10. Children 3 and 4 go to 11 and 12 and
     * the close button to 13, so the result is (11, 3), two children plus the button, when the
     * button's parent is that item.
     */
    fun expandGallery(galleryButtonItem: GalleryButtonItem?, parentItem: GalleryParentItem?, items: ArrayList<Any?>): Pair<Int, Int> {
        try {
            visibilityListener?.onGalleryBarVisibilityChanged(true)
            val parentIndex = items.indexOf(parentItem)
            if (parentIndex > -1) {
                focusIndex = parentIndex
            }
            expandedIds.clear()
            var galleryItemIndex = focusIndex
            // A null button or parent throws here and returns (-1, -1), after the listener was
            // already told true and expandedIds was cleared.
            val galleryItem = galleryButtonItem?.parentItem!!
            with(galleryItem) {
                expandedIds.add(this.hashCode().toLong())
                for (i in 0..this.childItems.size - 1) {
                    val item = this.childItems[i]
                    expandedIds.add(item.hashCode().toLong())
                    if (i >= visibleChildLimit) {
                        galleryItemIndex += 1
                        items.add(galleryItemIndex, this.childItems[i])
                        // showCloseButton ends false when any child lies past the limit and true
                        // otherwise, and is left alone when there are no children.
                        showCloseButton = false
                    } else {
                        showCloseButton = true
                    }
                }
            }
            galleryExpanded = true
            items.add(galleryItemIndex + 1, galleryItem.closeGalleryButton)
            val startIndex = items.indexOf(galleryItem) + 1
            val galleryChildCount = galleryItemIndex - focusIndex + 1
            return Pair(startIndex, galleryChildCount)
        } catch (e: Exception) {
            Log.e(tag, e.stackTraceToString())
            return Pair(-1, -1)
        }

    }

    /**
     * Removes title and child items between the parent and the close button that follows the
     * children past visibleChildLimit, plus the item at lastPos. Returns parent index + 1 and the
     * removed count, or (-1, -1) on failure.
     */
    fun collapseGallery(parentGallery: GalleryParentItem, items: ArrayList<Any?>): Pair<Int, Int> {
        try {
            val removeItems = ArrayList<ArticleModelItem>()

            var startPos: Int
            var count: Int
                startPos = items.indexOf(parentGallery)
                // Parent index plus the children past the limit plus one, the slot expandGallery
                // gave the close button: five children, limit 3 and parent at 10 give 13.
                val lastPos = items.indexOf(parentGallery) + (parentGallery.childItems.size - visibleChildLimit).coerceAtLeast(0) + 1
                // A missing parent makes startPos -1, so indexing throws, and so does a scanned
                // entry that is not an ArticleModelItem.
                for (p in startPos..lastPos) {
                    (items[p] as ArticleModelItem).also {
                        if (it is GalleryTitleModel || it is GalleryChildItem) {
                            removeItems.add(it)
                        }
                    }
                }
                removeItems.add(items[lastPos] as ArticleModelItem)
                items.removeAll(removeItems)
                startPos += 1
                count = removeItems.size

            return Pair(startPos, count)
        } catch (e: Exception) {
            Log.e(tag, e.stackTraceToString())
            return Pair(-1, -1)
        }

    }
}
