/*
 * Lets notification rows be swiped away left or right, but never dragged. A swipe removes the row
 * from the adapter's list, swaps in a footer and a no-alerts placeholder when only a header or
 * footer remains, and reports the removed notification to the view's swipe listener. Header,
 * footer and empty-state rows cannot be swiped, and a row fades as it is swiped.
 */
package com.evrerel.flagship.features.notification

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeToDismissCallback(val notificationView: NotificationView) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    /**
     * Returning false rejects every move; the drag directions passed to the superclass are 0
     * anyway.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The item is read before removal so its notification can still be reported to the
        // listener afterwards.
        val item = notificationView.adapter.items[viewHolder.adapterPosition]
        val adapter = notificationView.adapter
        val position = viewHolder.adapterPosition
        val items = adapter.items
        items.removeAt(position)
        adapter.notifyItemRemoved(position)
        adapter.notifyItemRangeChanged(position, 1)
        // Only header/footer left: show the "no alerts" placeholder instead
        if (items.size <= 2 && (items[0] is NotificationHeader || items[0] is NotificationFooter)) {
            items.clear()
            if (adapter.footerFirst) {
                items.add(NotificationFooter())
                items.add(NotificationNoAlerts())
            } else {
                items.add(NotificationNoAlerts())
                items.add(NotificationFooter())
            }
        }
        adapter.notifyDataSetChanged()
        if (item is NotificationItem) {
            notificationView.swipeListener?.onNotificationSwiped(item.notification)
        } else {
            if (item is NotificationItemImage) {
                notificationView.swipeListener?.onNotificationSwiped(item.notification)
            }
        }
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return if ((viewHolder is NotificationHeaderHolder) || (viewHolder is NotificationFooterHolder) || (viewHolder is NotificationNothingHolder)) {
            0
        } else {
            super.getSwipeDirs(recyclerView, viewHolder)
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls with swipe distance: a dX of 300 on a 600-pixel-wide row gives 1 -
            // 300/600 = 0.5, and a full-width swipe in either direction gives 0.
            val alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.width
            viewHolder.itemView.alpha = alpha
            viewHolder.itemView.translationX = dX
        } else {
            // Other states, such as idle, keep the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }
}
