/*
 * Border styles read from JSON. Each constant is bound through SerializedName to a lowercase or
 * hyphenated wire string, such as hairline-top-table.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class BorderStyle {

    @SerializedName("none")
    BORDER_BOTTOM_STYLE_NONE,
    @SerializedName("thick")
    BORDER_BOTTOM_STYLE_THICK,
    @SerializedName("hairline-top-table")
    BORDER_BOTTOM_STYLE_HAIRLINE_TOP_TABLE,
    @SerializedName("hairline")
    BORDER_BOTTOM_STYLE_HAIRLINE
}
