/*
 * Base class for items that hold child items, read from the JSON key items.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

open class Container : Item() {
    @SerializedName("items")
    private var _items: List<Item>? = null
    /**
     * Never null: a missing items array reads as an empty list.
     */
    var items: List<Item>
        get() = _items.orEmpty()
        set(value) {
            _items = value
        }
}
