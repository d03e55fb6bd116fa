/*
 * Maps the hyphenated style strings in JSON onto three font style constants.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class FontStyle {
    @SerializedName("highlight-style") HIGHLIGHT_STYLE,
    @SerializedName("normal-style") NORMAL_STYLE,
    @SerializedName("thin-style") THIN_STYLE
}
