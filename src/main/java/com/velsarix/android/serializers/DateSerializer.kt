/*
 * Converts a Date to and from a second-precision timestamp string with no fractional seconds.
 * Writing always formats in UTC. Reading accepts either a bare UTC timestamp or one followed by a
 * six-character zone offset. Any parse failure returns the current time instead of throwing.
 */
package com.velsarix.android.serializers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DateSerializer : KSerializer<Date> {
    /**
     * Shared by serialize and by the no-offset branch of deserialize, fixed to UTC.
     */
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("DateTime", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Date {

        val string = decoder.decodeString()

        try {
            // Anything longer than 19 characters is taken to end with an offset: a suffix of
            // +02:00 becomes zone GMT+0200, and the remaining characters are parsed in that zone.
            if (string.length > 19) {
                val formatter2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val suffix = string.substring(string.length - 6)
                formatter2.timeZone = TimeZone.getTimeZone("GMT${suffix.replace(":", "")}")
                return formatter2.parse(string.substring(0, string.length - 6)) ?: Date()
            } else {
                return formatter.parse(string) ?: Date()
            }
        } catch (ex: Exception) {
            return Date()
        }
    }

    override fun serialize(encoder: Encoder, value: Date) {
        val date = formatter.format(value)
        encoder.encodeString(date)
    }

}
