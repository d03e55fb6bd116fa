/*
 * Holds the views of one live blog entry row and works out how long ago an entry was published.
 * The adapter fills these views on bind and calls formatTimeAgo both on bind and after each
 * update.
 */
package com.evrerel.flagship.features.articles.liveblog.recycler

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper
import java.util.concurrent.TimeUnit

class LiveBlogContentViewHolder(view: View, val helper: RecyclerAdapterHelper) : RecyclerView.ViewHolder(view) {
    /**
     * The non-null assertion makes construction throw if the inflated layout lacks any of these
     * ids.
     */
    val timeAgoView: TextView = itemView.findViewById<TextView>(R.id.postDateTimeAgo)!!
    val dateView: TextView = itemView.findViewById<TextView>(R.id.postDate)!!
    val authorView: TextView = itemView.findViewById<TextView>(R.id.postAuthor)!!
    val itemsView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.liveBlogPostItemsRV)!!

    companion object {
        /**
         * Picks the largest nonzero unit, counting a month as 30 days and a year as 365: 45 days
         * give 1 month ago, 10 days give 10 days ago, 90 minutes give 1 hour ago, and 20 seconds
         * give a few seconds ago. A timestamp less than a second old, or in the future, gives just
         * now.
         */
        fun formatTimeAgo(timestamp: Long): String {
            val now = System.currentTimeMillis()
            val diff = now - timestamp
            val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
            val hours = TimeUnit.MILLISECONDS.toHours(diff)
            val days = TimeUnit.MILLISECONDS.toDays(diff)
            val weeks = days / 7
            val months = days / 30
            val years = days / 365
            return when {
                years > 0 -> "$years ${if (years == 1L) "year" else "years"} ago"
                months > 0 -> "$months ${if (months == 1L) "month" else "months"} ago"
                days > 0 -> "$days ${if (days == 1L) "day" else "days"} ago"
                hours > 0 -> "$hours ${if (hours == 1L) "hour" else "hours"} ago"
                minutes > 0 -> "$minutes ${if (minutes == 1L) "minute" else "minutes"} ago"
                seconds > 0 -> "a few seconds ago"
                else -> "just now"
            }
        }
    }
}
