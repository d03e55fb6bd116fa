/*
 * Serializable Gson model for a blurb's size and font style, read from the snake_case key
 * font_style. Either value may be null.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BlurbInfo(
        @SerializedName("size") val size: Size?,
        @SerializedName("font_style") val fontStyle: BlurbStyle?
): Serializable
