/*
 * Lists overlay text styles; the JSON value "secondary_live" maps to LIVE.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class OverlayStyle {
  @SerializedName("default") DEFAULT,
  @SerializedName("secondary") SECONDARY,
  @SerializedName("secondary_live") LIVE
}
