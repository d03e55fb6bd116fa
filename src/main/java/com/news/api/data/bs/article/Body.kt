/*
 * Carries an article body both as a list of content blocks and as a richtext string, and either
 * may be null when absent; BspReference entries decode to empty objects.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.news.api.data.bs.article.blocks.Block

@JsonIgnoreProperties(ignoreUnknown = true)
class Body : BasePojo() {

    @JsonProperty("blocks")
    var blocks: List<Block>? = null

    @JsonProperty("bspReference")
    var bspReference: List<BspReference>? = null

    @JsonProperty("richtext")
    var richtext: String? = null

}
