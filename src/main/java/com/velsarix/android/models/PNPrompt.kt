/*
 * Serializable prompt record: a required integer id and an optional type that defaults to null.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNPrompt(
    val id: Int,
    val type: String? = null
)
