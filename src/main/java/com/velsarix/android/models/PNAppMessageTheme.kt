/*
 * Holds an in-app message's optional display settings for kotlinx serialization; every property
 * defaults to null, so absent JSON keys decode as null.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.DeviceOrientation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Four properties read snake_case keys via SerialName; the rest use their property names as JSON
 * keys.
 */
@Serializable
data class PNAppMessageTheme(
  var position: PNAppMessagePositionConfig? = null,
  var removeMargins: Boolean? = null,
  var orientation: DeviceOrientation? = null,
  @SerialName(value = "corner_radius")
  var cornerRadius: CornerRadiusConfig? = null,
  var margins: PNAppMessageMargins? = null,
  @SerialName("hide_shades")
  var hideShades: Boolean? = null,
  @SerialName("display_as_card")
  var displayAsCard: Boolean? = null,
  @SerialName("show_close_action")
  var showCloseAction: Boolean? = null,
) {}
