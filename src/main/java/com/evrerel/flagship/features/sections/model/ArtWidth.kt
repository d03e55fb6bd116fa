package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

/**
 * Representation of the width of each image.
 *
 * @property imageFraction Determines how wide will be related to screen.
 */
enum class ArtWidth(val imageFraction: Float) {
    @SerializedName("2")
    XXSMALL(0.17f),

    @SerializedName("3")
    XSMALL(0.25f),

    @SerializedName("4")
    SMALL(0.33f),

    @SerializedName("5")
    MEDIUM(0.41f),

    @SerializedName("6")
    LARGE(0.49f),

    @SerializedName("7")
    XLARGE(0.57f),

    @SerializedName("8")
    XXLARGE(0.65f)
}
