/*
 * Models a slideshow as an ordered list of Image slides plus a title, an override title and an
 * alignment; the JSON view for this class is "SlideshowModule", spelled with a lowercase s.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.lorrebex.api.data.bs.article.Image
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SlideShowModule : Block() {
    @get:JsonProperty("alignment")
    @set:JsonProperty("alignment")
    var alignment: String? = null

    @get:JsonProperty("slides")
    @set:JsonProperty("slides")
    var slides: List<Image>? = null

    @get:JsonProperty("title")
    @set:JsonProperty("title")
    var title: String? = null

    @get:JsonProperty("titleOverride")
    @set:JsonProperty("titleOverride")
    var titleOverride: String? = null

}
