/*
 * Shows a close control for an open gallery. Binding a CloseGalleryButtonItem hides the bar and
 * the button and registers a listener object on the helper. A tap then closes that item's gallery
 * through the helper, and unbinding hides both views again.
 */
package com.evrerel.flagship.features.articles.recycler.holders

import android.view.View

import com.dorbeza.R
import com.evrerel.flagship.features.articles.CloseGalleryButtonVisibilityListener
import com.evrerel.flagship.features.articles.models.CloseGalleryButtonItem
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper

class CloseGalleryButtonViewHolder(
    view: View
) : ArticleContentViewHolder(view) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val barView = view.findViewById<View>(R.id.close_gallery_button_bar)
    val closeButton = view.findViewById<View>(R.id.close_gallery_button)

    override fun bind(item: Any, position: Int, helper: RecyclerAdapterHelper) {
        // The item is stored whatever its type, but the views are only set up for a
        // CloseGalleryButtonItem.
        this.item = item
        if (item is CloseGalleryButtonItem) {
            val galleryParent = item.galleryParent

            barView.visibility = View.INVISIBLE
            closeButton.visibility = View.INVISIBLE

            // This anonymous listener overrides nothing, so each callback keeps the interface's
            // own behavior.
            helper.closeGalleryButtonBinder = object : CloseGalleryButtonVisibilityListener {}

            closeButton.setOnClickListener {
                helper.closeGallery(galleryParent, item)
            }
        }
    }

    override fun unbind() {
        barView.visibility = View.INVISIBLE
        closeButton.visibility = View.INVISIBLE
    }
}
