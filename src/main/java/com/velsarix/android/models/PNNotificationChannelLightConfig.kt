/*
 * Light settings for a channel: enabled by default, with no preset color.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNNotificationChannelLightConfig(
  val enabled: Boolean = true,
  val color: Int? = null,
)
