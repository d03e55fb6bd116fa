/*
 * Block for view "OEmbedEnhancement" holding an embed HTML snippet and its url, each null when
 * absent.
 */
package com.news.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class OEmbedEnhancement : Block() {
    @JsonProperty("embedHtml") var embedHtml: String? = null
    @JsonProperty("url") var url: String? = null
}
