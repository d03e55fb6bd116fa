/*
 * Wraps one nested block plus an alignment; content resolves through Block's view table, so any
 * listed block type or null fits.
 */
package com.news.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ModuleEnhancement: Block() {
    @JsonProperty("alignment") var alignment: String? = null
    @JsonProperty("content") var content: Block? = null
}
