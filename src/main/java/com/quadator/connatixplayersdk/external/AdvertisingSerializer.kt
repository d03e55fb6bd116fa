/*
 * Converts Advertising to and from its serial form through AdvertisingSurrogate, whose generated
 * serializer does the field-level work. Decoding reads a surrogate and copies its nine values onto
 * a new Advertising. Encoding builds a surrogate from an Advertising and writes that instead.
 * Because the descriptor is taken from the surrogate, formats see the surrogate's shape for both
 * directions.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object AdvertisingSerializer : KSerializer<Advertising> {
    override val descriptor: SerialDescriptor = AdvertisingSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Advertising {
        // Missing or malformed input fails here, inside the surrogate's serializer, before any
        // Advertising is created. Because of that, a half-filled Advertising is never returned.
        val surrogate = decoder.decodeSerializableValue(AdvertisingSurrogate.serializer())
        val advertising = Advertising()
        advertising.lineItems = surrogate.lineItems
        advertising.blockConnatixDemand = surrogate.blockConnatixDemand
        advertising.timeBetweenAds = surrogate.timeBetweenAds
        advertising.macros = surrogate.macros
        advertising.preRollBreak = surrogate.preRollBreak
        advertising.postRollBreak = surrogate.postRollBreak
        advertising.maxNumberOfMidRolls = surrogate.maxNumberOfMidRolls
        advertising.slidesBeforeFirstAd = surrogate.slidesBeforeFirstAd
        advertising.slidesBetweenAds = surrogate.slidesBetweenAds
        return advertising
    }

    override fun serialize(encoder: Encoder, value: Advertising) {
        // Reading value.lineItems throws if it was never assigned, so encoding an Advertising
        // without line items fails before anything is written.
        val surrogate = AdvertisingSurrogate(
            lineItems = value.lineItems,
            blockConnatixDemand = value.blockConnatixDemand,
            timeBetweenAds = value.timeBetweenAds,
            macros = value.macros,
            preRollBreak = value.preRollBreak,
            postRollBreak = value.postRollBreak,
            maxNumberOfMidRolls = value.maxNumberOfMidRolls,
            slidesBeforeFirstAd = value.slidesBeforeFirstAd,
            slidesBetweenAds = value.slidesBetweenAds
        )
        encoder.encodeSerializableValue(AdvertisingSurrogate.serializer(), surrogate)
    }

}
