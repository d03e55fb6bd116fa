package com.evrerel.flagship.features.notification

import com.evrerel.flagship.content.notifications.NotificationData

/** The inbox lists the stored alerts; its callers name them topics. */
typealias Topic = NotificationData
