package com.velsarix.android.models

import com.velsarix.android.enums.PNNotificationBadgeBehavior
import kotlinx.serialization.Serializable

/**
 *
 * Object to describe badge modifications
 *
 * @property count The badge count for this notification.
 * @property behavior The behavior to apply to this count.
 * */
@Serializable
data class PNBadgeConfig(
    val count: Int,
    val behavior: PNNotificationBadgeBehavior
) {
    /**
     * Lets callers give only a count; the behavior then defaults to SET.
     */
    constructor(count: Int) : this(count, PNNotificationBadgeBehavior.SET)
}
