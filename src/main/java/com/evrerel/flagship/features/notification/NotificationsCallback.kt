/*
 * Acts on one value pushed to a notifications fragment, with the constructor's kind choosing how
 * the value is read and applied. Kind 0 takes a Boolean: true shows the list, while false hides
 * it, shows a message whose action rechecks the permission, and raises a dialog offering to turn
 * alerts on. Kind 1 takes a topic list and loads it into the view. Any other kind takes a Boolean
 * night flag and recolors the fragment's views to match.
 */
package com.evrerel.flagship.features.notification

import android.app.AlertDialog
import android.os.Build
import android.view.View
import com.dorbeza.R
import com.evrerel.android.volley.toolbox.ImageLoaderProvider

class NotificationsCallback(val fragment: NotificationsFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val show = value as Boolean
                if (show) {
                    fragment.showNotificationList()
                } else {
                    fragment.notificationView.visibility = View.GONE
                    fragment.messageView.visibility = View.VISIBLE
                    fragment.messageView.text = fragment.buildMessage {
                        fragment.checkNotificationPermissionAgain()
                    }
                    fragment.newTopicsView.visibility = View.GONE
                    fragment.settingsView?.setOnClickListener { fragment.openSettings() }
                    // Dismisses any dialog left from an earlier false value so only one stays
                    // open; the new dialog is stored on the fragment below for the next call to
                    // find.
                    fragment.settingsDialog?.dismiss()
                    val dialog = AlertDialog.Builder(fragment.context).create()
                    dialog.setTitle(fragment.resources.getString(R.string.alert_settings_status_off))
                    // On API 22 through 25 the enable button rechecks the permission directly; on
                    // other versions it goes through the fragment's settings handler.
                    dialog.setButton(AlertDialog.BUTTON_NEUTRAL, fragment.resources.getString(R.string.alerts_enable)) { _, _ ->
                        if (Build.VERSION.SDK_INT in 22..25) {
                            fragment.checkNotificationPermissionAgain()
                        } else {
                            fragment.settingsClicked("alerts settings button clicked")
                        }
                    }
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, fragment.resources.getString(R.string.cancelLabel)) { _, _ -> dialog.dismiss() }
                    fragment.settingsDialog = dialog
                    // The neutral button can only be fetched once the dialog is shown, so it is
                    // captured in the show listener rather than right after building.
                    dialog.setOnShowListener { fragment.settingsButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL) }
                    dialog.show()
                }
                Unit
            }
            1 -> {
                val topics = value as List<Topic>
                val activity = fragment.activity
                // With no attached activity there is no image loader to pass, so the update is
                // skipped.
                if (activity != null) {
                    fragment.notificationView.setNotifications(topics.toMutableList(), (activity as ImageLoaderProvider).imageLoader)
                }
                Unit
            }
            else -> {
                val night = value as Boolean
                val backgroundColor = if (night) R.color.notifications_background_night else R.color.notifications_background
                fragment.view?.setBackgroundColor(fragment.requireContext().getColor(backgroundColor))
                fragment.notificationView.setNightMode(night)
                fragment.messageView.setTextColor(fragment.requireContext().resources.getColor(if (night) R.color.notifications_text_color_night else R.color.notifications_text_color))
                fragment.newTopicsView.setTextColor(fragment.requireContext().resources.getColor(if (night) R.color.notifications_text_color_night else R.color.notifications_text_color))
                // The new-topics banner uses the unchecked item color for the current mode, the
                // same color as a new notification row.
                fragment.newTopicsView.setBackgroundColor(fragment.requireContext().getColor(notificationItemColor(night, false)))
                Unit
            }
        }
    }
}
