/*
 * Names size steps that Gson reads from the hyphenated JSON string on each constant; declaration
 * order sets the ordinals from xx-small to xx-gargantuan.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

/**
 * Gson deserializes unmatched JSON strings to null.
 */
enum class Size{
    @SerializedName("xx-small") XXSMALL,
    @SerializedName("x-small") XSMALL,
    @SerializedName("small") SMALL,
    @SerializedName("normal") NORMAL,
    @SerializedName("large") LARGE,
    @SerializedName("x-large") XLARGE,
    @SerializedName("xx-large") XXLARGE,
    @SerializedName("huge") HUGE,
    @SerializedName("x-huge") XHUGE,
    @SerializedName("xx-huge") XXHUGE,
    @SerializedName("gargantuan") GARGANTUAN,
    @SerializedName("x-gargantuan") XGARGANTUAN,
    @SerializedName("xx-gargantuan") XXGARGANTUAN
}
