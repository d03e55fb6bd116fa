/*
 * Receives the stored data of an alert swiped out of the list.
 */
package com.evrerel.flagship.features.notification

import com.evrerel.flagship.content.notifications.NotificationData

interface NotificationSwipeListener {
    fun onNotificationSwiped(notification: NotificationData)
}
