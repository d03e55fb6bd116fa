/*
 * Gson model of an audio clip; duration and position carry no annotation, so their JSON keys match
 * the property names.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Audio(
    @SerializedName("media_id") val mediaId: String?,
    @SerializedName("stream_url") val streamUrl: String?,
    val duration: Long?,
    @SerializedName("show_subscribe") val shouldShowSubscribe: Boolean,
    val position: String?
) : Serializable
