/*
 * Adds video-page fields to Story; Jackson builds it when a story's view equals "VideoPage",
 * filling the inherited Story fields alongside these.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class VideoPage : Story() {
    @JsonProperty("kicker") var kicker: Kicker? = null
    @JsonProperty("thumbnail") var thumbnail: Image? = null
    @JsonProperty("videoProvider") var videoProvider: VideoProvider? = null
    @JsonProperty("videoProviderId") var videoProviderId: String? = null
}
