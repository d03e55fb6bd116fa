package com.velsarix.android.enums

import kotlinx.serialization.Serializable

/**
 * Serialized by constant name, so renames change the wire value.
 */
@Serializable
enum class PNNotificationBadgeBehavior(){
    SET,
    INCREMENT;

    companion object {
        /**
         * The badge a push asks for: "badge_count" in its data, with "badge_behavior" "increment"
         * adding to the stored count; no count means no badge change.
         */
        fun fromVelsarixNotification(data: Map<String, kotlinx.serialization.json.JsonElement>, notification: com.google.firebase.messaging.RemoteMessage.Notification?): com.velsarix.android.models.PNBadgeConfig? {
            val count = (data["badge_count"] as? kotlinx.serialization.json.JsonPrimitive)?.content?.toIntOrNull() ?: return null
            val behavior = if ((data["badge_behavior"] as? kotlinx.serialization.json.JsonPrimitive)?.content.equals("increment", ignoreCase = true)) INCREMENT else SET
            return com.velsarix.android.models.PNBadgeConfig(count, behavior)
        }
    }
}
