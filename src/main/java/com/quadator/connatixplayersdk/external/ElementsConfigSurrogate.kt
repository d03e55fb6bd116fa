/*
 * Defines a kotlinx.serialization shape for player and customer IDs, app and player settings
 * handled by their own serializers, and optional media, playlist and custom parameters.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

/**
 * When decoding, only playerId, customerId and _appSettings must be present; any other missing
 * property takes its null default.
 */
@Serializable
internal data class ElementsConfigSurrogate(
    val playerId: String,
    val customerId: String,
    @Serializable(with = AppSettingsSerializer::class)
    val _appSettings: AppSettings,
    @Serializable(with = PlayerSettingsSerializer::class)
    val settings: PlayerSettings? = null,
    val mediaId: String? = null,
    val mediaIdList: List<String>? = null,
    val useMediaIdListAsPlaylist: Boolean? = null,
    val playlistId: String? = null,
    val customParam1: String? = null,
    val customParam2: String? = null,
    val customParam3: String? = null,
    val customParam4: String? = null,
    val customParam5: String? = null
)
