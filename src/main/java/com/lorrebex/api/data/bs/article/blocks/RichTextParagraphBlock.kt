package com.lorrebex.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Mapped from view "RichTextParagraphBlock": one paragraph of HTML text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RichTextParagraphBlock : Block() {
    /**
     * Annotated on both getter and setter so Jackson maps "text" when reading and writing.
     */
    @get:JsonProperty("text")
    @set:JsonProperty("text")
    var text: String? = null
}
