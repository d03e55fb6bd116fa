/*
 * Wire form of Track with the type as an integer; every field defaults to null, so absent keys
 * still decode.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

@Serializable
internal data class TrackSurrogate(
    val file: String? = null,
    val type: Int? = null,
    val code: String? = null,
    val title: String? = null
)
