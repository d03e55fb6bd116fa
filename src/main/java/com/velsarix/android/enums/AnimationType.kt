/*
 * Serializable animation kinds that PopupShowAnimator maps to start and end properties.
 */
package com.velsarix.android.enums

import kotlinx.serialization.Serializable

@Serializable
enum class AnimationType {
    CUT,
    FADE,
    ZOOM_IN,
    ZOOM_OUT,
    SLIDE_UP,
    SLIDE_DOWN,
    SLIDE_RIGHT,
    SLIDE_LEFT
}
