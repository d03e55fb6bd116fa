/*
 * A rich-text story that also holds a list of Image slides in JSON order, keeping every
 * RichTextStory field.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SlideshowPage : RichTextStory() {
    @JsonProperty("slides")
    var slides: List<Image>? = null
}
