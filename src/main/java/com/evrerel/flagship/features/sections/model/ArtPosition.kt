/*
 * Art placement values that Gson reads from lowercase, often hyphenated JSON strings.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class ArtPosition {

    @SerializedName("high")
    HIGH,

    @SerializedName("low")
    LOW,

    @SerializedName("left")
    LEFT,

    @SerializedName("right")
    RIGHT,

    /**
     * Gson maps a string that matches no listed value to null rather than failing.
     */
    @SerializedName("left-of-blurb")
    LEFT_OF_BLURB,

    @SerializedName("left-of-headline")
    LEFT_OF_HEADLINE,

    @SerializedName("right-of-headline")
    RIGHT_OF_HEADLINE,

    @SerializedName("right-of-blurb")
    RIGHT_OF_BLURB,

    @SerializedName("below-headline")
    BELOW_HEADLINE,

}
