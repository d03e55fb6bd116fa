/*
 * Takes each new topic list, hands it to the fragment's notification view along with the
 * activity's image loader, and then restores a saved scroll position from private preferences. The
 * scroll step runs only when a layout manager exists and the adapter holds items. Any exception
 * during that step is logged rather than thrown.
 */
package com.evrerel.flagship.features.notification

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.Observer
import com.evrerel.android.volley.toolbox.ImageLoaderProvider

class NotificationListObserver(val fragment: NotificationsFragment): Observer<List<Topic>> {
    override fun onChanged(t: List<Topic>) {
        Log.d("NotificationChecker", "Notification LiveDate Called")
        fragment.notificationView.setNotifications(t, (fragment.activity as ImageLoaderProvider).imageLoader)
        try {
            val sharedPreferences: SharedPreferences = fragment.requireActivity().getSharedPreferences("RecyclerViewPrefs", Context.MODE_PRIVATE)
            // Defaults to 0, the top of the list, when no position was saved.
            val scrollPosition = sharedPreferences.getInt("alertsScrollPosition", 0)
            if (fragment.notificationView.layoutManager != null) {
                if (fragment.notificationView.adapter.items.size > 0) {
                    fragment.notificationView.layoutManager!!.scrollToPosition(scrollPosition)
                }
            }
        }catch (e: Exception){
            Log.e("NotificationsFragment", "Retriving Saved Scrolling Storage Error", e)
        }
    }
}
