/*
 * Serializes ElementsConfig by copying its thirteen fields into ElementsConfigSurrogate and
 * handing that to the surrogate's generated serializer, with the reverse copy on decode. The
 * descriptor comes from the same serializer, so the declared shape matches what is written and
 * read. A field added to ElementsConfig must also be added to the surrogate and to both mappings.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Custom serializer for ElementsConfig that maintains type safety
 * while using surrogate for serialization
 */
internal object ElementsConfigSerializer : KSerializer<ElementsConfig> {
    /**
     * Formats that read the descriptor see the surrogate's field names and nullability.
     */
    override val descriptor = ElementsConfigSurrogate.serializer().descriptor

    override fun serialize(
        encoder: Encoder,
        value: ElementsConfig,
    ) {
        // Fields are copied one to one with no change, so null optional values reach the surrogate
        // as null.
        val surrogate =
            ElementsConfigSurrogate(
                playerId = value.playerId,
                customerId = value.customerId,
                _appSettings = value._appSettings,
                settings = value.settings,
                mediaId = value.mediaId,
                mediaIdList = value.mediaIdList,
                useMediaIdListAsPlaylist = value.useMediaIdListAsPlaylist,
                playlistId = value.playlistId,
                customParam1 = value.customParam1,
                customParam2 = value.customParam2,
                customParam3 = value.customParam3,
                customParam4 = value.customParam4,
                customParam5 = value.customParam5,
            )
        // The surrogate serializer decides how each field, including nulls, is written.
        encoder.encodeSerializableValue(ElementsConfigSurrogate.serializer(), surrogate)
    }

    override fun deserialize(decoder: Decoder): ElementsConfig {
        // Missing required fields or wrong types fail here, before any ElementsConfig is built.
        val surrogate = decoder.decodeSerializableValue(ElementsConfigSurrogate.serializer())
        return ElementsConfig(
            playerId = surrogate.playerId,
            customerId = surrogate.customerId,
            _appSettings = surrogate._appSettings,
            settings = surrogate.settings,
            mediaId = surrogate.mediaId,
            mediaIdList = surrogate.mediaIdList,
            useMediaIdListAsPlaylist = surrogate.useMediaIdListAsPlaylist,
            playlistId = surrogate.playlistId,
            customParam1 = surrogate.customParam1,
            customParam2 = surrogate.customParam2,
            customParam3 = surrogate.customParam3,
            customParam4 = surrogate.customParam4,
            customParam5 = surrogate.customParam5,
        )
    }
}
