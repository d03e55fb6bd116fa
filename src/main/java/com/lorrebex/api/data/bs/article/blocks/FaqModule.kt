/*
 * Represents an FAQ block as a title, an update date kept as raw text, and a list of
 * question-and-answer items. Item is a plain nested class, not a Block, so entries are bound by
 * field name and need no "view" value.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class FaqModule : Block() {
    @get:JsonProperty("items")
    @set:JsonProperty("items")
    var items: List<Item>? = null

    @get:JsonProperty("title")
    @set:JsonProperty("title")
    var title: String? = null

    @get:JsonProperty("updateDate")
    @set:JsonProperty("updateDate")
    var updateDate: String? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Item {
        @get:JsonProperty("answer")
        @set:JsonProperty("answer")
        var answer: String? = null

        @get:JsonProperty("question")
        @set:JsonProperty("question")
        var question: String? = null

    }
}
