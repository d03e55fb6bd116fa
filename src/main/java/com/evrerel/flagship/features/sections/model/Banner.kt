/*
 * Gson model extending Item with a secondary label and with headline and background color strings.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

class Banner(
    @SerializedName("secondary_label") val secondaryLabel: Label,
    @SerializedName("headline_color") val headlineColor: String,
    @SerializedName("background_color") val backgroundColor: String
) : Item()
