/*
 * Optional enter and exit animation settings, each null when not given.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNDisplayAnimationBehavior(val enter: PNAnimationConfig? = null, val exit: PNAnimationConfig? = null) {
}
