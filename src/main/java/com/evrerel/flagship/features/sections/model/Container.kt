package com.evrerel.flagship.features.sections.model

open class Container : Item() {
    /**
     * Reading never yields null: a missing list reads as empty.
     */
    var items: List<Item>? = null
        get() = field.orEmpty()
}
