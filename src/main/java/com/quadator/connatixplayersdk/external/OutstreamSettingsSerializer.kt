/*
 * Maps OutstreamSettings to and from OutstreamSettingsSurrogate, storing the policy as its integer
 * code instead of an enum name.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object OutstreamSettingsSerializer : KSerializer<OutstreamSettings> {
    private val surrogateSerializer = OutstreamSettingsSurrogate.serializer()
    /**
     * The descriptor is taken from the surrogate, so both directions share one format.
     */
    override val descriptor: SerialDescriptor = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): OutstreamSettings {
        val surrogate = decoder.decodeSerializableValue(surrogateSerializer)
        // Picks the EndAdBreakPolicy whose code equals the stored integer. An unknown code makes
        // first throw NoSuchElementException.
        return OutstreamSettings(
            endAdBreakPolicy = EndAdBreakPolicy.values().first { it.code == surrogate.endAdBreakPolicy }
        )
    }

    override fun serialize(encoder: Encoder, value: OutstreamSettings) {
        val surrogate = OutstreamSettingsSurrogate(
            endAdBreakPolicy = value.endAdBreakPolicy.code
        )
        encoder.encodeSerializableValue(surrogateSerializer, surrogate)
    }
}
