package com.evrerel.flagship.features.notification

import com.evrerel.flagship.content.notifications.NotificationModel

/** One row of the alerts inbox. */
abstract class NotificationAdapterItem

/**
 * Placed first, and only when there is at least one alert.
 */
class NotificationHeader : NotificationAdapterItem()

/**
 * Always the last row, whether or not there are alerts.
 */
class NotificationFooter : NotificationAdapterItem()

/** Stands alone (with the footer) when there are no alerts. */
class NotificationNoAlerts : NotificationAdapterItem()

/**
 * notification is the stored alert, read through the model.
 */
class NotificationItem(@JvmField val model: NotificationModel) : NotificationAdapterItem() {
    val notification get() = model.data
}

/** An alert that carries an image. */
class NotificationItemImage(@JvmField val model: NotificationModel) : NotificationAdapterItem() {
    val notification get() = model.data
}
