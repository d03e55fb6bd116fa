/*
 * Converts PlayerSettings to and from a surrogate whose three mode fields are plain integers, so
 * the serialized form carries codes instead of enum names. Decoding reads the surrogate, looks up
 * each enum by its code and copies every other field unchanged; encoding does the reverse. Both
 * directions share the surrogate's field layout.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object PlayerSettingsSerializer : KSerializer<PlayerSettings> {
    /**
     * Reusing the surrogate's descriptor keeps the schema identical to what both methods pass
     * through.
     */
    override val descriptor: SerialDescriptor = PlayerSettingsSurrogate.serializer().descriptor
    override fun deserialize(decoder: Decoder): PlayerSettings {
        val surrogate = decoder.decodeSerializableValue(PlayerSettingsSurrogate.serializer())
        // A null code stays null; otherwise first throws NoSuchElementException when no entry
        // matches, e.g. code 5 for PlaybackMode, whose codes are 0 to 2.
        val playbackMode = surrogate.playbackMode?.let { code ->
            PlaybackMode.values().first { it.value == code }
        }

        val defaultSoundMode = surrogate.defaultSoundMode?.let { code ->
            DefaultSoundMode.values().first { it.value == code }
        }

        // NextVideoMode is matched on its code property, not on value.
        val nextVideoMode = surrogate.nextVideoMode?.let { code ->
            NextVideoMode.values().first { it.code == code }
        }

        // Arguments are positional, so their order must match the PlayerSettings constructor
        // exactly.
        return PlayerSettings(
            playbackMode,
            defaultSoundMode,
            nextVideoMode,
            surrogate.customization,
            surrogate.playlist,

            surrogate.disableAdvertising,
            surrogate.advertising,

            surrogate.disableClickUrl,
            surrogate.disableCTARendering,
            surrogate.disableStoryProgressBarRendering,
            surrogate.disableTitleRendering,
            surrogate.outstreamAdAsContent,
            surrogate.pauseAdWhenFinished,
            surrogate.outstreamSettings
        )
    }

    override fun serialize(encoder: Encoder, value: PlayerSettings) {
        // Null enums encode as null codes; SCROLL_TO_PLAY becomes 1.
        val playbackMode = value.playbackMode?.value
        val defaultSoundMode = value.defaultSoundMode?.value
        val nextVideoMode = value.nextVideoMode?.code

        encoder.encodeSerializableValue(
            PlayerSettingsSurrogate.serializer(),
            PlayerSettingsSurrogate(
                playbackMode, defaultSoundMode, nextVideoMode,
                value.customization,
                value.playlist,

                value.disableAdvertising,
                value.advertising,

                value.disableClickUrl,
                value.disableCTARendering,
                value.disableStoryProgressBarRendering,
                value.disableTitleRendering,
                value.outstreamAdAsContent,
                value.pauseAdWhenFinished,
                value.outstreamSettings
            )
        )
    }
}
