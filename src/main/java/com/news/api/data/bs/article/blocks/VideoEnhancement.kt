/*
 * Block for view "VideoEnhancement" describing a video by provider and provider id, with title,
 * description and thumbnail; it is open, and PlaylistModule reads its items as this type.
 */
package com.news.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.news.api.data.bs.article.Image
import com.news.api.data.bs.article.VideoProvider

@JsonIgnoreProperties(ignoreUnknown = true)
open class VideoEnhancement : Block() {
    @JsonProperty("description") var description: String? = null
    /**
     * Paired override strings sit beside title and description; this class only stores both and
     * picks neither.
     */
    @JsonProperty("descriptionOverride") var descriptionOverride: String? = null
    @JsonProperty("thumbnail") var thumbnail: Image? = null
    @JsonProperty("title") var title: String? = null
    @JsonProperty("titleOverride") var titleOverride: String? = null
    @JsonProperty("videoProvider") var videoProvider: VideoProvider? = null
    @JsonProperty("videoProviderId") var videoProviderId: String? = null
}
