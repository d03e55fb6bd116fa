/*
 * Adds a list of slide images to everything RichTextStory decodes; the list is null when the
 * slides key is absent.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SlideshowPage : RichTextStory() {

    @JsonProperty("slides")
    var slides: List<Image>? = null

}
