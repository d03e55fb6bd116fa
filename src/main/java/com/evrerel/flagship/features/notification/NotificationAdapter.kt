/*
 * Alerts-inbox adapter: the owner fills items and notifies it, and each item's class picks its
 * row. Header and footer rows are empty views, the no-alerts row is a centered message, and plain
 * and image alerts share one text row with kicker and relative time, colored for night mode and
 * read state. Taps go to clickListener through a listener built per row at bind time.
 */
package com.evrerel.flagship.features.notification

import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R

class NotificationHeaderHolder(view: View) : RecyclerView.ViewHolder(view)

class NotificationFooterHolder(view: View) : RecyclerView.ViewHolder(view)

class NotificationNothingHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

/** Row of one alert: its kicker and when it came; a tap goes to the click listener. */
class NotificationItemHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

class NotificationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField val items = ArrayList<NotificationAdapterItem>()
    var footerFirst = false
    var nightMode = false
    var clickListener: NotificationClickListener? = null

    override fun getItemCount(): Int = items.size

    /**
     * Types 3 and 4 create the same text holder; NotificationItem reaches 3 through the else
     * branch, after the image check.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is NotificationHeader -> 0
        is NotificationFooter -> 1
        is NotificationNoAlerts -> 2
        is NotificationItemImage -> 4
        else -> 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return when (viewType) {
            0 -> NotificationHeaderHolder(View(context))
            1 -> NotificationFooterHolder(View(context))
            2 -> NotificationNothingHolder(TextView(context).apply { gravity = Gravity.CENTER })
            else -> NotificationItemHolder(TextView(context))
        }.also {
            // Rows span the list's width and wrap their height, because these views are built in
            // code without layout params.
            it.itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        val textColor = context.getColor(if (nightMode) R.color.notifications_text_color_night else R.color.notifications_text_color)
        when (val item = items[position]) {
            is NotificationNoAlerts -> (holder as NotificationNothingHolder).textView.apply {
                text = context.getString(R.string.mc_title_alerts)
                setTextColor(textColor)
            }
            is NotificationItem -> bindAlert(holder as NotificationItemHolder, item.model, NotificationItemClickListener(clickListener, item.model, 0), textColor)
            is NotificationItemImage -> bindAlert(holder as NotificationItemHolder, item.model, NotificationItemClickListener(clickListener, item.model, 1), textColor)
            else -> {}
        }
    }

    private fun bindAlert(holder: NotificationItemHolder, model: com.evrerel.flagship.content.notifications.NotificationModel,
                          listener: View.OnClickListener, textColor: Int) {
        val context = holder.itemView.context
        val date = model.date
        // A kicker Storm warning dated an hour back shows Storm warning, then a relative span such
        // as 1 hour ago; with no date, only the kicker shows.
        holder.textView.text = if (date != null) model.kicker + "\n" + DateUtils.getRelativeTimeSpanString(date.time) else model.kicker
        holder.textView.setTextColor(textColor)
        holder.textView.setBackgroundColor(context.getColor(notificationItemColor(nightMode, model.data.isRead)))
        holder.textView.setOnClickListener(listener)
    }
}
