/*
 * Extends Story with a body, dateline, kicker, lead art, amendments and print-only images, and is
 * open so SlideshowPage can add slides.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.news.api.data.bs.article.blocks.Block

@JsonIgnoreProperties(ignoreUnknown = true)
open class RichTextStory : Story() {

    @JsonProperty("body")
    var body: Body? = null

    @JsonProperty("dateline")
    var dateline: String? = null

    @JsonProperty("kicker")
    var kicker: Kicker? = null

    /**
     * Defaults to false when the key is absent, but an explicit JSON null stores null.
     */
    @JsonProperty("showDeck")
    var showDeck: Boolean? = false

    @JsonProperty("digitalLeadArt")
    var digitalLeadArt: Block? = null

    @JsonProperty("amendments")
    var amendments: List<Revision>? = null

    @JsonProperty("printOnlyImages")
    var printOnlyImages: List<Image>? = null

}
