/*
 * Holds what a player needs to start: required player, customer and app-settings values plus an
 * optional story, player settings and five free-form parameters, serialized through
 * PlayspaceConfigSerializer.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

@Serializable(with = PlayspaceConfigSerializer::class)
data class PlayspaceConfig @JvmOverloads constructor(
  internal val playerId: String,
  internal val customerId: String,

  internal val storyId: String? = null,
  internal val _appSettings: AppSettings,
  internal val settings: PlayerSettings? = null,
  internal val customParam1: String? = null,
  internal val customParam2: String? = null,
  internal val customParam3: String? = null,
  internal val customParam4: String? = null,
  internal val customParam5: String? = null
)
