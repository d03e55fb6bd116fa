/*
 * Describes text laid over media: a primary and a secondary line, each with its own OverlayStyle,
 * plus optional icons placed before and after the text.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields are nullable, so any key can be absent from the JSON.
 */
data class Overlay(val text: String?,
                   val style: OverlayStyle?,
                   @SerializedName("suffix_icon") val suffixIcon: ArtOverlayIcon?,
                   @SerializedName("prefix_icon") val prefixIcon: ArtOverlayIcon?,
                   @SerializedName("secondary_text") val secondaryText: String?,
                   @SerializedName("secondary_style") val secondaryStyle: OverlayStyle?) : Serializable
