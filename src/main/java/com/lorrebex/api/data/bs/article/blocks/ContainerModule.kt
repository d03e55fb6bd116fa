/*
 * Groups a titled list of nested blocks; each element of columnContents is resolved by its own
 * "view" value, so a container can hold any registered block, including another container.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ContainerModule : Block() {
    @get:JsonProperty("columnContents")
    @set:JsonProperty("columnContents")
    var columnContents: List<Block>? = null

    @get:JsonProperty("title")
    @set:JsonProperty("title")
    var title: String? = null

}
