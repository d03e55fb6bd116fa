/*
 * Holds optional player customization settings as a serializable data class, where each field is
 * nullable and defaults to null, so any subset can be built.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

/**
 * Because every property has a default, kotlinx.serialization decodes absent keys as null; whether
 * null defaults are written out depends on the encoder's settings.
 */
@Serializable
internal data class CustomizationSurrogate(
    val responsive: Boolean? = null,
    val ratioWidth: Int? = null,
    val ratioHeight: Int? = null,
    val fixedWidth: Int? = null,
    val fixedHeight: Int? = null,
    val showMuteWatermark: Boolean? = null,
    val showExpandButton: Boolean? = null,
    val closedCaptionDefault: Boolean? = null,
    val closedButtonState: Int? = null,
    val iconsColor: String? = null,
    val accentColor: String? = null,
    val tooltipTextColor: String? = null,
    val tooltipBackgroundColor: String? = null,
    val logoPosition: Int? = null,
    val logoURL: String? = null,
    val orientation: Int? = null,
    val enableNewUI: Boolean? = null
)
