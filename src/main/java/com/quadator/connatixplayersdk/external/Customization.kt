package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

/**
 * Conversion goes through CustomizationSerializer, which writes enum fields as their numeric codes
 * instead of names.
 */
@Serializable(with = CustomizationSerializer::class)
data class Customization(
    val responsive: Boolean? = null,
    /**
     * This is just the width value in the ratio. Ex: 16 for 16:9
     */
    val ratioWidth: Int? = null,
    /**
     * This is just the height value in the ratio. Ex: 9 for 16:9
     */
    val ratioHeight: Int? = null,
    val fixedWidth: Int? = null,
    val fixedHeight: Int? = null,
    val showMuteWatermark: Boolean? = null,
    val showExpandButton: Boolean? = null,
    val closedCaptionDefault: Boolean? = null,
    val iconsColor: String? = null,
    val accentColor: String? = null,
    val tooltipTextColor: String? = null,
    val tooltipBackgroundColor: String? = null,
    val logoPosition: LogoPosition? = null,
    val logoURL: String? = null,
    val orientation: StoryOrientation? = null,
    val enableNewUI: Boolean? = null,
) {
    /**
     * Empty companion so extensions can be declared on Customization.Companion.
     */
    companion object
}
