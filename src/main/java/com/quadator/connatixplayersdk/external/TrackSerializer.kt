/*
 * Converts Track to and from its wire form by way of TrackSurrogate, which holds the type as an
 * integer code instead of a TrackType. Encoding copies the fields and replaces the type with its
 * typeCode. Decoding reads a surrogate and then looks up the TrackType matching that code.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object TrackSerializer: KSerializer<Track> {

    /**
     * Borrowing the surrogate's descriptor makes the wire shape exactly TrackSurrogate's four
     * fields.
     */
    override val descriptor: SerialDescriptor = TrackSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Track {
        val surrogate = decoder.decodeSerializableValue(TrackSurrogate.serializer())
        val externalCode = surrogate.type
        val type = if (externalCode != null) {
            // first throws NoSuchElementException when no TrackType has the code, so a type of 5
            // fails decoding; only a missing type gives null.
            TrackType.values().first { it.typeCode == externalCode }
        } else null
        return Track(surrogate.file, type, surrogate.code, surrogate.title)
    }

    override fun serialize(encoder: Encoder, value: Track) {
        val surrogate = TrackSurrogate(value.file, value.type?.typeCode, value.code, value.title)
        encoder.encodeSerializableValue(TrackSurrogate.serializer(), surrogate)
    }
}
