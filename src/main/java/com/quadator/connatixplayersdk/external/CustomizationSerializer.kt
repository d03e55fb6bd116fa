/*
 * Converts Customization to and from its serialized form by way of CustomizationSurrogate, whose
 * descriptor it reuses so the encoded shape is the surrogate's. Decoding reads a surrogate, maps
 * the stored logo position and orientation codes back to enum constants, and copies the other
 * fields unchanged. Encoding does the reverse, replacing each enum with its code. Null fields stay
 * null in both directions.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object CustomizationSerializer : KSerializer<Customization> {
    /**
     * Taken from the surrogate so formats see exactly the fields the surrogate declares.
     */
    override val descriptor: SerialDescriptor = CustomizationSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Customization {
        val surrogate = decoder.decodeSerializableValue(CustomizationSurrogate.serializer())
        // first throws NoSuchElementException when no LogoPosition has the decoded code, so an
        // unknown code aborts the whole decode instead of becoming null.
        val logoPosition =
            surrogate.logoPosition?.let { positionNumber -> LogoPosition.values().first { it.code == positionNumber } }
        // Same lookup for orientation by orientationCode, failing the same way on a code no
        // StoryOrientation has.
        val orientation = surrogate.orientation?.let { orientationNumber -> StoryOrientation.values().first { it.orientationCode == orientationNumber } }
        // Fields are copied one by one; a field added to both classes but not listed here and in
        // serialize is left at its default of null after decoding.
        return Customization(
            responsive = surrogate.responsive,
            ratioWidth = surrogate.ratioWidth,
            ratioHeight = surrogate.ratioHeight,
            fixedWidth = surrogate.fixedWidth,
            fixedHeight = surrogate.fixedHeight,
            showMuteWatermark = surrogate.showMuteWatermark,
            showExpandButton = surrogate.showExpandButton,
            iconsColor = surrogate.iconsColor,
            closedCaptionDefault = surrogate.closedCaptionDefault,
            tooltipTextColor = surrogate.tooltipTextColor,
            tooltipBackgroundColor = surrogate.tooltipBackgroundColor,
            accentColor = surrogate.accentColor,
            logoPosition = logoPosition,
            logoURL = surrogate.logoURL,
            orientation = orientation,
            enableNewUI = surrogate.enableNewUI
        )
    }

    /**
     * Mirrors deserialize: enums are stored as their codes, so a round trip gives an equal
     * Customization as long as no two constants share a code.
     */
    override fun serialize(encoder: Encoder, value: Customization) {
        val surrogate = CustomizationSurrogate(
            responsive = value.responsive,
            ratioWidth = value.ratioWidth,
            ratioHeight = value.ratioHeight,
            fixedWidth = value.fixedWidth,
            fixedHeight = value.fixedHeight,
            showMuteWatermark = value.showMuteWatermark,
            showExpandButton = value.showExpandButton,
            iconsColor = value.iconsColor,
            closedCaptionDefault = value.closedCaptionDefault,
            tooltipTextColor = value.tooltipTextColor,
            tooltipBackgroundColor = value.tooltipBackgroundColor,
            accentColor = value.accentColor,
            logoPosition = value.logoPosition?.code,
            logoURL = value.logoURL,
            orientation = value.orientation?.orientationCode,
            enableNewUI = value.enableNewUI
        )
        // The writing itself is done by the surrogate's generated serializer.
        encoder.encodeSerializableValue(CustomizationSurrogate.serializer(), surrogate)
    }
}
