package com.velsarix.android.models

import kotlinx.serialization.Serializable

/**
 * Configurations relevant to in-app messaging
 *
 * @property scripts  Script keys
 */
@Serializable
data class PNAppMessageConfig (
    val scripts: List<String>? = null,
)
