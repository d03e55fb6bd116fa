/*
 * Holds a page of section results with paging counters and filter groups, read from JSON by
 * Jackson.
 */
package com.lorrebex.api.data.bs.section

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Section {
    @JsonProperty("filters")
    var filters: List<Filter>? = null

    @JsonProperty("itemCount")
    var itemCount: Int = 0

    @JsonProperty("itemLimit")
    var itemLimit: Int = 0

    @JsonProperty("pageNumber")
    var pageNumber: Int = 0

    /**
     * Result has no properties, so only the number of entries survives here and their content is
     * dropped.
     */
    @JsonProperty("results")
    var results: List<Result>? = null

    @JsonProperty("totalPages")
    var totalPages: Int = 0
}
