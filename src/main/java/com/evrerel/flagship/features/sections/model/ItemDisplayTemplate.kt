/*
 * Display templates an item can use, each read by Gson from its lowercase JSON name.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class ItemDisplayTemplate {
    @SerializedName("default")
    DEFAULT,
    @SerializedName("item")
    ITEM,
    @SerializedName("hero")
    HERO,
    @SerializedName("highlight")
    HIGHLIGHT
}
