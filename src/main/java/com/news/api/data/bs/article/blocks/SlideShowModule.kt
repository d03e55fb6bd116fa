/*
 * Block built when view is "SlideshowModule" with a lowercase s, holding an alignment, title,
 * titleOverride and a list of slide images kept in JSON array order.
 */
package com.news.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.news.api.data.bs.article.Image

@JsonIgnoreProperties(ignoreUnknown = true)
class SlideShowModule: Block() {
    @JsonProperty("alignment") var alignment: String? = null
    @JsonProperty("slides") var slides: List<Image>? = null
    @JsonProperty("title") var title: String? = null
    @JsonProperty("titleOverride") var titleOverride: String? = null
}
