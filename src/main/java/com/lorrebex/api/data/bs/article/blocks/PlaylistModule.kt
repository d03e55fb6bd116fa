/*
 * Represents a video playlist with a title, an override title and items declared as
 * VideoEnhancement rather than Block, so each entry carries the full video fields.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class PlaylistModule : Block() {
    @get:JsonProperty("items")
    @set:JsonProperty("items")
    var items: List<VideoEnhancement>? = null

    @get:JsonProperty("title")
    @set:JsonProperty("title")
    var title: String? = null

    @get:JsonProperty("titleOverride")
    @set:JsonProperty("titleOverride")
    var titleOverride: String? = null

}
