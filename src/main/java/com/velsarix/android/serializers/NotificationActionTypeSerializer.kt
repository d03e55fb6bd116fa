/*
 * Maps action-type strings to PNNotificationActionType. CLOSE and DISMISS both become DISMISS, and
 * any other text becomes OPEN_URL, so unknown values never fail. Writing uses the enum name, so a
 * decoded CLOSE is written back as DISMISS.
 */
package com.velsarix.android.serializers

import com.velsarix.android.enums.PNNotificationActionType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object NotificationActionTypeSerializer : KSerializer<PNNotificationActionType> {
    override val descriptor = PrimitiveSerialDescriptor("PNNotificationActionType", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): PNNotificationActionType {
        // Uppercasing first lets inputs such as dismiss or Open_Url match.
        val str = decoder.decodeString().uppercase()
        return when (str) {
            "OPEN_URL" -> PNNotificationActionType.OPEN_URL
            "CLOSE", "DISMISS" -> PNNotificationActionType.DISMISS
            else -> PNNotificationActionType.OPEN_URL
        }
    }

    override fun serialize(encoder: Encoder, value: PNNotificationActionType) {
        encoder.encodeString(value.name)
    }
}
