package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

/**
 * Configuration holder for Elements player initialization and customization.
 * Contains all initialization parameters for the Elements player instance.
 *
 * @property playerId The unique identifier for the player configuration
 * @property customerId The unique identifier for the customer account
 * @property _appSettings Application settings for the player
 * @property settings Public player settings for customizing playback and behavior
 * @property mediaId Optional media content identifier to load on initialization
 * @property mediaIdList Optional list of media identifiers
 * @property useMediaIdListAsPlaylist Flag to determine if mediaIdList should be used as a playlist
 * @property playlistId Optional playlist identifier for predefined playlist content
 * @property customParam1 - customParam5 Custom parameters for additional player configuration
 */
@Serializable(with = ElementsConfigSerializer::class)
data class ElementsConfig(
    val playerId: String,
    val customerId: String,
    val _appSettings: AppSettings,
    val settings: PlayerSettings?,
    val mediaId: String?,
    val mediaIdList: List<String>?,
    val useMediaIdListAsPlaylist: Boolean?,
    val playlistId: String?,
    val customParam1: String?,
    val customParam2: String?,
    val customParam3: String?,
    val customParam4: String?,
    val customParam5: String?,
)
