/*
 * Describes a video by YouTube id or stream URL, with a live flag that defaults to false and
 * optional tracking fields.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Video(
    @SerializedName("youtube_id")
    val youTubeId: String?,
    @SerializedName("stream_url")
    val streamUrl: String?,
    @SerializedName("is_live")
    val isLive: Boolean = false,
    val omniture: VideoTracking?
) : Serializable
