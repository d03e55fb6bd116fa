/*
 * Serializable in-app message style, with an UNKNOWN value beside the three styles.
 */
package com.velsarix.android.enums

import kotlinx.serialization.Serializable

@Serializable
enum class PNAppMessageStyle {
    FULLSCREEN,
    MODAL,
    BANNER,
    UNKNOWN
}
