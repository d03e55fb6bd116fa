/*
 * Mirrors PlayspaceConfig field for field as a plain serializable class with explicit keys;
 * PlayspaceConfigSerializer copies values between the two in constructor order.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * playerId, customerId and _appSettings have no default, so decoding fails when any of them is
 * absent.
 */
@Serializable
internal data class PlayspaceConfigSurrogate(
  @SerialName("playerId")
  val playerId: String,
  @SerialName("customerId")
  val customerId: String,

  @SerialName("storyId")
  val storyId: String? = null,
  @SerialName("_appSettings")
  val _appSettings: AppSettings,
  @SerialName("settings")
  val settings: PlayerSettings? = null,
  @SerialName("customParam1")
  val customParam1: String? = null,
  @SerialName("customParam2")
  val customParam2: String? = null,
  @SerialName("customParam3")
  val customParam3: String? = null,
  @SerialName("customParam4")
  val customParam4: String? = null,
  @SerialName("customParam5")
  val customParam5: String? = null
)
