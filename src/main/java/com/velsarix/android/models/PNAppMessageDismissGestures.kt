package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Object that describes which gestures dismiss an in-app message
 *
 * @property onSlide True if a message is dismissable via a slide gesture.  False otherwise.
 * @property onTapOutside True if a message is dismissable by tapping outside of the content view.
 * False otherwise.
 */
@Serializable
data class PNAppMessageDismissGestures(
    @SerialName("on_slide") val onSlide: Boolean? = null,
    @SerialName("on_tap_outside") val onTapOutside: Boolean? = null,
)
