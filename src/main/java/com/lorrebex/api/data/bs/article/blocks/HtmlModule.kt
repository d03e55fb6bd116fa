/*
 * Carries a named chunk of raw HTML as an unparsed string; both fields are null when the JSON
 * omits them.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class HtmlModule : Block() {
    @get:JsonProperty("name")
    @set:JsonProperty("name")
    var name: String? = null

    @get:JsonProperty("rawHtml")
    @set:JsonProperty("rawHtml")
    var rawHtml: String? = null

}
