/*
 * Describes an embedded frame by its url and an optional integer height, both left null when the
 * JSON lacks them.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class IFrameContentModule : Block() {
    @get:JsonProperty("height")
    @set:JsonProperty("height")
    var height: Int? = null

    @get:JsonProperty("url")
    @set:JsonProperty("url")
    var url: String? = null

}
