/*
 * RecyclerView that owns its NotificationAdapter: construction sets a vertical linear layout and
 * attaches swipe-to-dismiss, and getAdapter returns the typed adapter. setNotifications turns
 * alerts into models and rebuilds the rows, and setNightMode recolors them by rebinding every row.
 */
package com.evrerel.flagship.features.notification

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrerel.android.volley.toolbox.AnimatedImageLoader
import com.evrerel.flagship.content.notifications.NotificationModel
import com.selrator.notifications.AlertsManager

/** The alerts list: newest first, between a header and a footer; swiping an alert away removes it. */
class NotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private val notificationAdapter = NotificationAdapter()
    var swipeListener: NotificationSwipeListener? = null
    var clickListener: NotificationClickListener?
        get() = notificationAdapter.clickListener
        set(value) { notificationAdapter.clickListener = value }

    init {
        layoutManager = LinearLayoutManager(context)
        super.setAdapter(notificationAdapter)
        ItemTouchHelper(SwipeToDismissCallback(this)).attachToRecyclerView(this)
    }

    override fun getAdapter(): NotificationAdapter = notificationAdapter

    fun setNotifications(notifications: List<Topic>, imageLoader: AnimatedImageLoader?) {
        val items = notificationAdapter.items
        items.clear()
        // Dates are parsed by the first registered alert store; with no store, every date is null.
        val store = AlertsManager.dataStores.firstOrNull()
        val models = notifications.map {
            NotificationModel(it.kicker, store?.getAlertDate(it.timestamp), it.storyUrl, it, it.imageUrl)
        }.sortedByDescending { it.date?.time ?: 0L }
        // No alerts gives a no-alerts row and no header, and the footer ends the list in both
        // cases. An alert gets the image type only when an image loader is given and its image URL
        // is non-empty.
        if (models.isEmpty()) {
            items.add(NotificationNoAlerts())
        } else {
            items.add(NotificationHeader())
            for (model in models) {
                items.add(if (imageLoader != null && !model.imageUrl.isNullOrEmpty()) NotificationItemImage(model) else NotificationItem(model))
            }
        }
        items.add(NotificationFooter())
        notificationAdapter.notifyDataSetChanged()
    }

    fun setNightMode(night: Boolean) {
        notificationAdapter.nightMode = night
        notificationAdapter.notifyDataSetChanged()
    }
}
