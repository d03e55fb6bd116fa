/*
 * Wraps a single nested block with an alignment string; content is resolved through Block's view
 * table and becomes null for an unknown view.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ModuleEnhancement : Block() {
    @get:JsonProperty("alignment")
    @set:JsonProperty("alignment")
    var alignment: String? = null

    @get:JsonProperty("content")
    @set:JsonProperty("content")
    var content: Block? = null

}
