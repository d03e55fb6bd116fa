/*
 * Serializable settings shape in which every field is nullable and defaults to null, so an
 * instance can be built or decoded with any subset of fields present. The customization,
 * advertising and outstreamSettings fields are encoded through their own named serializers rather
 * than the defaults for those types.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

/**
 * Omitted keys decode to null because of the defaults.
 */
@Serializable
internal data class PlayerSettingsSurrogate(
    val playbackMode: Int? = null,
    val defaultSoundMode: Int? = null,
    val nextVideoMode: Int? = null,
    @Serializable(with = CustomizationSerializer::class)
    val customization: Customization? = null,
    val playlist: List<PlayItem>? = null,
    val disableAdvertising: Boolean? = null,
    @Serializable(with = AdvertisingSerializer::class)
    val advertising: Advertising? = null,
    val disableClickUrl: Boolean? = null,
    val disableCTARendering: Boolean? = null,
    val disableStoryProgressBarRendering: Boolean? = null,
    val disableTitleRendering: Boolean? = null,
    val outstreamAdAsContent: Boolean? = null,
    val pauseAdWhenFinished: Boolean? = null,
    @Serializable(with = OutstreamSettingsSerializer::class)
    val outstreamSettings: OutstreamSettings? = null,
)
