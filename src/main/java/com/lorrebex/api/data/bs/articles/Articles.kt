package com.lorrebex.api.data.bs.articles

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Holds one page of promo results together with its paging counters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Articles {
    /**
     * The Int counters default to 0, so a missing key cannot be told apart from a real zero.
     */
    @JsonProperty("itemCount")
    var itemCount: Int = 0

    @JsonProperty("itemLimit")
    var itemLimit: Int = 0

    @JsonProperty("pageNumber")
    var pageNumber: Int = 0

    @JsonProperty("results")
    var results: List<Promo>? = null

    @JsonProperty("totalPages")
    var totalPages: Int = 0
}
