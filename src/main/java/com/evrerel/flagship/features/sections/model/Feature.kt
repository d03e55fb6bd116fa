/*
 * Item that carries a text alignment, a feature name, and a list of feature items read from the
 * JSON key items.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

open class Feature(
        @SerializedName("text_alignment") val textAlignment: Alignment?,
        @SerializedName("feature_name") val featureName: String
) : Item() {
    @SerializedName("items")
    private var _items: List<BaseFeatureItem>? = null
    /**
     * Reads as an empty list instead of null when the JSON has no items. The setter replaces the
     * whole backing list.
     */
    var items: List<BaseFeatureItem>
        get() = _items.orEmpty()
        set(value) {
            _items = value
        }

}
