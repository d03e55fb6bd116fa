/*
 * Track with all-nullable fields; its serialization goes through TrackSerializer, which writes the
 * type as an integer code.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

@Serializable(with = TrackSerializer::class)
data class Track(
    val file: String?,
    val type: TrackType?,
    val code: String?,
    val title: String?
)
