/*
 * Two item roles whose toString returns the lowercase name, so PRIMARY gives "primary".
 */
package com.evrerel.flagship.features.sections.model

enum class SubItemType private constructor(private val serializedName: String) {
    PRIMARY("primary"),
    SECONDARY("secondary");

    override fun toString(): String {
        return serializedName
    }

}
