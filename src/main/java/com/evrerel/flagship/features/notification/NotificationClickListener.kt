/*
 * Receives the model of an alert the reader tapped in the list.
 */
package com.evrerel.flagship.features.notification

import com.evrerel.flagship.content.notifications.NotificationModel

interface NotificationClickListener {
    fun onNotificationClick(model: NotificationModel)
}
