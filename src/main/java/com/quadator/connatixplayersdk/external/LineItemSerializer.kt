/*
 * Converts LineItem to and from its serialized form through LineItemSurrogate, whose generated
 * serializer does the actual field encoding. Decoding reads a surrogate, then turns the integer
 * priority rank and the excluded-slot indexes into Priority and ExcludedSlots constants. Encoding
 * does the reverse, so the serialized form carries only numbers for those two fields, and every
 * other field passes through unchanged.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LineItemSerializer : KSerializer<LineItem> {
    private val surrogateSerializer = LineItemSurrogate.serializer()
    /**
     * Reusing the surrogate's descriptor makes the encoded shape exactly LineItemSurrogate's field
     * list.
     */
    override val descriptor: SerialDescriptor = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): LineItem {
        val surrogate = decoder.decodeSerializableValue(surrogateSerializer)
        // A null rank stays null. A rank that matches no Priority makes first throw
        // NoSuchElementException, so the whole decode fails.
        val priority = surrogate.priority?.let { rank -> Priority.values().first { it.rank == rank } }

        // Each index is matched the same way, and list order and duplicates are kept. An unmatched
        // index aborts decoding.
        val excludedSlots = surrogate.excludedSlots?.map { index ->
            ExcludedSlots.values().first { it.index == index }
        }

        return LineItem(
            id = surrogate.id,
            title = surrogate.title,
            cpm = surrogate.cpm,
            url = surrogate.url,
            priority = priority,
            contentRequestCap = surrogate.contentRequestCap,
            contentImpressionCap = surrogate.contentImpressionCap,
            ignoreFilledRequests = surrogate.ignoreFilledRequests,
            excludedSlots = excludedSlots,
            viewability = surrogate.viewability,
            sound = surrogate.sound,
            externalHlsFile = surrogate.externalHlsFile,
            externalMediaFile = surrogate.externalMediaFile
        )
    }

    override fun serialize(encoder: Encoder, value: LineItem) {
        val surrogate = LineItemSurrogate(
            id = value.id,
            title = value.title,
            cpm = value.cpm,
            url = value.url,
            priority = value.priority?.rank,
            contentRequestCap = value.contentRequestCap,
            contentImpressionCap = value.contentImpressionCap,
            ignoreFilledRequests = value.ignoreFilledRequests,
            excludedSlots = value.excludedSlots?.map { it.index },
            viewability = value.viewability,
            sound = value.sound,
            externalHlsFile = value.externalHlsFile,
            externalMediaFile = value.externalMediaFile
        )
        encoder.encodeSerializableValue(surrogateSerializer, surrogate)
    }
}
