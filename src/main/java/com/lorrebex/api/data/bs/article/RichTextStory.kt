/*
 * Extends Story with the parts of a rich-text article: body, amendments, kicker, newsletter
 * module, print-only images, a content identifier, a dateline and three flags. The class is open,
 * and SlideshowPage extends it to add slides.
 */
package com.lorrebex.api.data.bs.article

import com.lorrebex.api.data.bs.article.blocks.NewsletterModule
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
open class RichTextStory : Story() {
    @JsonProperty("amendments")
    var amendments: List<Revision>? = null
    @JsonProperty("body")
    var body: Body? = null
    @JsonProperty("contentIdentifier")
    var contentIdentifier: String? = null
    @JsonProperty("dateline")
    var dateline: String? = null
    @JsonProperty("kicker")
    var kicker: Kicker? = null
    @JsonProperty("newsletter")
    var newsletter: NewsletterModule? = null
    @JsonProperty("printOnlyImages")
    var printOnlyImages: List<Image>? = null
    /**
     * These three flags start as false, so a missing key reads as false, while an explicit JSON
     * null still sets null.
     */
    @JsonProperty("isSponsored")
    var isSponsored: Boolean? = false
    @JsonProperty("hasAutoplayableVideo")
    var hasAutoplayableVideo: Boolean? = false
    @JsonProperty("hasLiveVideo")
    var hasLiveVideo: Boolean? = false
}
