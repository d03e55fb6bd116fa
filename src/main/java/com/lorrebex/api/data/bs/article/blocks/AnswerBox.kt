/*
 * Models an answer box read from JSON: a title, description and lead image above a list of rows.
 * Each row holds its own list of nested blocks, resolved through the polymorphic Block base type.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.lorrebex.api.data.bs.article.Image
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class AnswerBox : Block() {
    @get:JsonProperty("description")
    @set:JsonProperty("description")
    var description: String? = null

    @get:JsonProperty("leadImage")
    @set:JsonProperty("leadImage")
    var leadImage: Image? = null

    @get:JsonProperty("rows")
    @set:JsonProperty("rows")
    var rows: List<Row>? = null

    @get:JsonProperty("title")
    @set:JsonProperty("title")
    var title: String? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Row {
        /**
         * Each entry is decoded by its "view" name, so one row can mix any registered block kinds.
         */
        @get:JsonProperty("columnContents")
        @set:JsonProperty("columnContents")
        var columnContents: List<Block>? = null
    }
}
