/*
 * Serializable auto-close setting: an enabled flag plus optional seconds, defaulting to null.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNAppMessageAutoCloseConfig(
    val enabled: Boolean,
    val seconds: Int? = null,
)
