/*
 * Holds one notification action decoded from JSON, with its type read by a custom serializer and
 * optional variations keyed by string.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.PNNotificationActionType
import com.velsarix.android.serializers.NotificationActionTypeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing landing_url, using_primary_landing_url or variations keys decode to null, false and null
 * respectively.
 */
@Serializable
class PNNotificationAction(
    val action: Int,
    val ordinal: Int,
    val title: String,
    @Serializable(with = NotificationActionTypeSerializer::class)
    val type: PNNotificationActionType,
    @SerialName("landing_url")
    val landingUrl: String? = null,
    @SerialName("using_primary_landing_url")
    val usingPrimaryLandingUrl: Boolean? = false,
    val variations: Map<String, PNNotificationActionVariation>? = null
)
