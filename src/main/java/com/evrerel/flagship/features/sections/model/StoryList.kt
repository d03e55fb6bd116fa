package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

class StoryList(
        textAlignment: Alignment?,
        featureName: String
) : Feature(textAlignment, featureName) {
    /**
     * Gson fills this from "item_display_template"; when the key is absent the field keeps
     * DEFAULT.
     */
    @SerializedName("item_display_template")
    val displayTemplate: ItemDisplayTemplate = ItemDisplayTemplate.DEFAULT
}
