/*
 * Story subtype carrying raw HTML and a sponsor flag; isSponsored starts as null here, while
 * RichTextStory starts it as false.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class HtmlStory : Story() {
    @JsonProperty("isSponsored")
    var isSponsored: Boolean? = null
    @JsonProperty("rawHtml")
    var rawHtml: String? = null
}
