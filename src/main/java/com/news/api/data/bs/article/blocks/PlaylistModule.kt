/*
 * Block for view "PlaylistModule" holding a title, a titleOverride and a list of videos.
 */
package com.news.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class PlaylistModule: Block() {
    /**
     * Each item is read as a VideoEnhancement, typed through Block's view property.
     */
    @JsonProperty("items") var items: List<VideoEnhancement>? = null
    @JsonProperty("title") var title: String? = null
    @JsonProperty("titleOverride") var titleOverride: String? = null
}
