/*
 * Bundles player configuration in which every option is nullable; PlayerSettingsSerializer sets
 * its serialized shape, storing the three mode enums as integer codes.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

/**
 * A custom serializer is needed because the mode enums are written as codes, not names.
 */
@Serializable(with = PlayerSettingsSerializer::class)
data class PlayerSettings(
    val playbackMode: PlaybackMode?,
    val defaultSoundMode: DefaultSoundMode?,
    val nextVideoMode: NextVideoMode?,
    val customization: Customization?,
    val playlist: List<PlayItem>?,

    val disableAdvertising: Boolean?,
    val advertising: Advertising?,

    val disableClickUrl: Boolean?,
    val disableCTARendering: Boolean?,
    val disableStoryProgressBarRendering: Boolean?,
    val disableTitleRendering: Boolean?,
    val outstreamAdAsContent: Boolean?,
    val pauseAdWhenFinished: Boolean?,
    val outstreamSettings: OutstreamSettings?,
)
