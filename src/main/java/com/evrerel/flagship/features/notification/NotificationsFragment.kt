/*
 * Shows the alerts inbox: once the view exists, it combines the system's notification setting with
 * AlertsManager's own switch and hands the result to NotificationsCallback. While the list is
 * shown, it keeps one subscription to the alert manager's subject and redraws NotificationView on
 * each emission. That subscription and any settings dialog are dropped in onDestroyView. Taps and
 * swipes on the list come back through the two listener interfaces and remove the alert from the
 * manager; a tap also opens the alert's story in the main activity.
 */
package com.evrerel.flagship.features.notification

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import com.dorbeza.R
import com.evrerel.android.volley.toolbox.ImageLoaderProvider
import com.evrerel.flagship.content.notifications.NotificationData
import com.evrerel.flagship.content.notifications.NotificationModel
import com.selrator.BaseMainActivity
import com.selrator.notifications.AlertsManager
import rx.Subscription

/** The alerts inbox: lists the alerts the app has stored, or asks to turn alerts on. */
class NotificationsFragment : Fragment(), NotificationClickListener, NotificationSwipeListener {
    /**
     * Assigned in onViewCreated, together with the next two views; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var notificationView: NotificationView
    lateinit var messageView: TextView
    lateinit var newTopicsView: TextView
    var settingsView: View? = null
    var settingsDialog: AlertDialog? = null
    var settingsButton: Button? = null
    /**
     * The single live subscription to the alerts subject. showNotificationList replaces it and
     * onDestroyView ends it.
     */
    private var alertsSubscription: Subscription? = null

    fun getAlertManager(): AlertManager = AlertsManager.getInstance()

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notificationView = view.findViewById(R.id.notifications_list)
        messageView = view.findViewById(R.id.notifications_message)
        newTopicsView = view.findViewById(R.id.notifications_new_topics)
        notificationView.clickListener = this
        notificationView.swipeListener = this
        // Runs after the views are found and the listeners are set, since the state it passes on
        // may lead to the list being filled.
        updateAlertsState()
    }

    override fun onDestroyView() {
        // Unsubscribing before the view goes away stops a later emission from calling
        // setNotifications on a destroyed NotificationView.
        alertsSubscription?.unsubscribe()
        settingsDialog?.dismiss()
        super.onDestroyView()
    }

    /** Lists the alerts when both the system and the app let them through. */
    fun updateAlertsState() {
        // Both switches must be on. For example, the system allows notifications but
        // AlertsManager.isEnabled() is false, so allowed is false.
        val allowed = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled() && AlertsManager.isEnabled()
        NotificationsCallback(this, 0).invoke(allowed)
    }

    fun showNotificationList() {
        settingsDialog?.dismiss()
        messageView.visibility = View.GONE
        notificationView.visibility = View.VISIBLE
        // Dropping the previous subscription first keeps repeated calls from stacking subscribers
        // that each redraw the list.
        alertsSubscription?.unsubscribe()
        // Each emission replaces the whole list. The image loader is null when the host activity
        // is not an ImageLoaderProvider.
        alertsSubscription = getAlertManager().alertsSubject.subscribe { alerts ->
            @Suppress("UNCHECKED_CAST")
            notificationView.setNotifications(alerts as List<NotificationData>, (activity as? ImageLoaderProvider)?.imageLoader)
        }
    }

    /** The text shown while alerts are off; tapping it checks again. */
    fun buildMessage(onTap: () -> Unit): CharSequence {
        // Replaces any earlier tap handler, so only the latest onTap runs.
        messageView.setOnClickListener { onTap() }
        return getString(R.string.alert_settings_status_off)
    }

    fun checkNotificationPermissionAgain() {
        // Alerts off in the app while data stores exist takes the mode-1 dialog action; any other
        // case recomputes the state from scratch.
        if (!AlertsManager.isEnabled() && AlertsManager.dataStores.isNotEmpty()) {
            NotificationDialogClickListener(this, 1).onClick(null, 0)
        } else {
            updateAlertsState()
        }
    }

    fun openSettings() {
        NotificationSettingsAction(this, 0).invoke()
    }

    fun settingsClicked(label: String) {
        // Picks mode 1 when the system allows notifications and mode 0 when it does not. Both run
        // the action directly with no dialog and button 0.
        if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            NotificationDialogClickListener(this, 1).onClick(null, 0)
        } else {
            NotificationDialogClickListener(this, 0).onClick(null, 0)
        }
    }

    /** Clears the stored alerts. */
    fun onActionButtonClick() {
        // The error handler is empty, so a failure here is dropped rather than thrown.
        getAlertManager().alertsObservable.subscribe({ getAlertManager().alertsSubject }, { })
    }

    override fun onNotificationClick(model: NotificationModel) {
        // Removal is fire-and-forget with errors ignored. The story opens only when the host is a
        // BaseMainActivity and the URL is non-empty.
        getAlertManager().removeNotifications(listOf(model.data)).subscribe({}, {})
        val url = model.storyUrl
        val host = activity
        if (host is BaseMainActivity && !url.isNullOrEmpty()) {
            host.openArticle(url)
        }
    }

    override fun onNotificationSwiped(notification: NotificationData) {
        // Same removal as a tap, but nothing is opened.
        getAlertManager().removeNotifications(listOf(notification)).subscribe({}, {})
    }
}
