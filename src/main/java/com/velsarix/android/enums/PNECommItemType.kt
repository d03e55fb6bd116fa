/*
 * E-commerce item kinds, each holding the lowercase apiValue string it maps to.
 */
package com.velsarix.android.enums

/**
 * E-commerce item type.
 *
 */
enum class PNECommItemType(val apiValue: String) {
    EVENT("events"),

    PRODUCT("products"),
    UNKNOWN("unknown")
}
