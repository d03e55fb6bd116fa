/*
 * Serializable display behavior for an app message; only redisplay is required, and each other
 * field falls back to null when its snake_case key is absent.
 */
package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nullable Booleans keep an absent key apart from an explicit false.
 */
@Serializable
data class PNAppMessageBehavior(
    val redisplay: PNAppMessageRedisplayBehavior,
    @SerialName("max_display_time") val maxDisplayTime: RelativeDate? = null,
    @SerialName("dismiss_gestures") val dismissGestures: PNAppMessageDismissGestures? = null,
    @SerialName("disable_orientation") val disableOrientation: Boolean? = null,
    @SerialName("dismiss_on_swipe") val dismissOnSwipe: Boolean? = null,
    @SerialName("dismiss_on_tap_outside") val dismissOnTapOutside: Boolean? = null,
    @SerialName("display_animations") val displayAnimations: PNDisplayAnimationBehavior? = null,
)
