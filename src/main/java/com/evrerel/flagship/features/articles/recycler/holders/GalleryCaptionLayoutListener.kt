/*
 * Runs once after the caption's next layout and removes itself first. It limits the caption to one
 * line. If the text still spans more than one line, it truncates through the holder and stores the
 * hidden remainder in the shared reference. Otherwise it restores the full caption, so only a
 * truncated caption is clickable.
 */
package com.evrerel.flagship.features.articles.recycler.holders

import android.view.ViewTreeObserver

import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper

import kotlin.jvm.internal.Ref

internal class GalleryCaptionLayoutListener(
    private val holder: GalleryItemViewHolder,
    private val truncatedRef: Ref.ObjectRef<String?>,
    private val helper: RecyclerAdapterHelper
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        holder.captionView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        holder.captionView.maxLines = 1
        if (holder.captionView.lineCount > 1) {
            truncatedRef.element = holder.truncateCaption(holder.captionView, helper)
            holder.captionView.setClickable(true)
        } else {
            holder.captionView.setText(holder.captionText)
            holder.captionView.setClickable(false)
        }
    }
}
