/*
 * Maps label class strings to constants through Gson's @SerializedName; a string must match one
 * entry whole, so the same classes in another order map to no constant.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class LabelStyle {

    @SerializedName("label label-btn label-with-background")
    LABEL_BTN,

    @SerializedName("label label-bar label-with-background")
    LABEL_BAR,

    @SerializedName("label label-bar label-with-background-line")
    LABEL_BAR_LINE,

    @SerializedName("label label-normal")
    NORMAL,

    @SerializedName("label label-underline")
    UNDERLINE,

    @SerializedName("label label-kicker")
    KICKER,

    @SerializedName("label label-highlight")
    HIGHLIGHT,

    @SerializedName("label label-light")
    LIGHT,

    /**
     * Differs from LIGHT only by the trailing label-small class, so both full strings must stay
     * distinct.
     */
    @SerializedName("label label-light label-small")
    LIGHT_SMALL,

    @SerializedName("label label-normal label-small")
    NORMAL_SMALL
}
