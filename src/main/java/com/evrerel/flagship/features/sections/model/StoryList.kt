package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

class StoryList(
        textAlignment: Alignment?,
        featureName: String
) : Feature(textAlignment, featureName) {
    /**
     * Gson fills this backing field from "item_display_template" without running initializers
     * (the class has no no-argument constructor), so it is null when the key is absent.
     */
    @SerializedName("item_display_template")
    private var _displayTemplate: ItemDisplayTemplate? = null
    /**
     * Reading returns DEFAULT when the JSON had no template.
     */
    val displayTemplate: ItemDisplayTemplate
        get() = _displayTemplate ?: ItemDisplayTemplate.DEFAULT
}
