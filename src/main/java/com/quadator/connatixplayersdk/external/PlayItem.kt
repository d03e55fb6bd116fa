/*
 * Serializable media entry with title, description, source list and image URL, each nullable.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

@Serializable
data class PlayItem(
    val title: String?,
    val description: String?,
    val sources: List<String>?,
    val imageUrl: String?
)
