/*
 * Block for view "QuoteModule" carrying quote text, its attribution and an alignment string;
 * unknown keys are skipped and absent ones stay null.
 */
package com.news.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class QuoteModule: Block() {
    @JsonProperty("alignment") var alignment: String? = null
    @JsonProperty("attribution") var attribution: String? = null
    @JsonProperty("quote") var quote: String? = null
}
