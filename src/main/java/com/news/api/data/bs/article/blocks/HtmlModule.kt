/*
 * Block for view "HtmlModule" holding a name and a raw HTML string, both null when absent.
 */
package com.news.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class HtmlModule : Block() {
    @JsonProperty("name") var name: String? = null
    @JsonProperty("rawHtml") var rawHtml: String? = null
}
