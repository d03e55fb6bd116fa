/*
 * Holds an oEmbed block's source url and its ready-made embed HTML; isTiktokElement reads url when
 * deciding whether an external-content element is a TikTok embed.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class OEmbedEnhancement : Block() {
    @get:JsonProperty("embedHtml")
    @set:JsonProperty("embedHtml")
    var embedHtml: String? = null

    @get:JsonProperty("url")
    @set:JsonProperty("url")
    var url: String? = null

}
