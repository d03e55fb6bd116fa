/*
 * Alignment values that Gson reads from lowercase JSON strings such as center.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class Alignment {

    @SerializedName("center")
    CENTER,

    @SerializedName("left")
    LEFT,

    @SerializedName("right")
    RIGHT,

    @SerializedName("inherit")
    INHERIT

}
