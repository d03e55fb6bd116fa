/*
 * Stores a pull quote with its attribution, an optional image and an alignment string; every field
 * is nullable and is filled only when the JSON names it, while other keys are ignored.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.lorrebex.api.data.bs.article.Image
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class QuoteModule : Block() {

    @get:JsonProperty("alignment")
    @set:JsonProperty("alignment")
    var alignment: String? = null

    @get:JsonProperty("attribution")
    @set:JsonProperty("attribution")
    var attribution: String? = null

    @get:JsonProperty("image")
    @set:JsonProperty("image")
    var image: Image? = null

    @get:JsonProperty("quote")
    @set:JsonProperty("quote")
    var quote: String? = null

}
