/*
 * Holds an article body: a list of blocks, a list of references and a richtext string. Because
 * Body extends Block, a Body can itself sit inside another Body's blocks list.
 */
package com.lorrebex.api.data.bs.article

import com.lorrebex.api.data.bs.article.blocks.Block
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Body : Block() {
    @JsonProperty("blocks")
    var blocks: List<Block>? = null
    @JsonProperty("bspReference")
    var bspReference: List<BspReference>? = null
    @JsonProperty("richtext")
    var richtext: String? = null
}
