/*
 * Models an infobox with title, category, description, image, a list of nested blocks and an
 * optional call to action.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.lorrebex.api.data.bs.article.Image
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class InfoboxModule : Block() {
    /**
     * Typed as the nested CallToAction class rather than Block, so this slot only holds a call to
     * action.
     */
    @get:JsonProperty("callToAction")
    @set:JsonProperty("callToAction")
    var callToAction: CallToAction? = null

    @get:JsonProperty("category")
    @set:JsonProperty("category")
    var category: String? = null

    @get:JsonProperty("description")
    @set:JsonProperty("description")
    var description: String? = null

    @get:JsonProperty("image")
    @set:JsonProperty("image")
    var image: Image? = null

    @get:JsonProperty("items")
    @set:JsonProperty("items")
    var items: List<Block>? = null

    @get:JsonProperty("title")
    @set:JsonProperty("title")
    var title: String? = null

    /**
     * Extends Block, so a call to action can also appear inside block lists, built from a view of
     * "Link" or "Text"; body and url stay null when absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class CallToAction : Block() {
        @get:JsonProperty("body")
        @set:JsonProperty("body")
        var body: String? = null

        @get:JsonProperty("url")
        @set:JsonProperty("url")
        var url: String? = null

    }
}
