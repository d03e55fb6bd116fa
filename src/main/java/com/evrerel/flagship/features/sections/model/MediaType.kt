/*
 * Lists the media kinds, which Gson reads from "posttv", "youtube" and "featured".
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class MediaType {
  @SerializedName("posttv") POST_TV,
  @SerializedName("youtube") YOUTUBE,
  @SerializedName("featured") FEATURED;
}
