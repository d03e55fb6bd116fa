/*
 * Notification action kinds, serialized through NotificationActionTypeSerializer rather than
 * default enum-name encoding.
 */
package com.velsarix.android.enums

import com.velsarix.android.serializers.NotificationActionTypeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = NotificationActionTypeSerializer::class)
enum class PNNotificationActionType {
    OPEN_URL,
    DISMISS
}
