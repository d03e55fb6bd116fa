/*
 * Describes one list module, read from JSON, holding a page of Promo results and its paging
 * fields. It inherits from BasePojo.
 */
package com.lorrebex.api.data.bs.modules

import com.lorrebex.api.data.bs.article.BasePojo
import com.lorrebex.api.data.bs.articles.Promo
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Module : BasePojo() {
    @JsonProperty("displayName")
    var displayName: String? = null

    /**
     * Unlike Articles, the counters here are nullable Ints, so a missing key gives null rather
     * than 0.
     */
    @JsonProperty("hasNextPage")
    var hasNextPage: Boolean? = null

    @JsonProperty("internalName")
    var internalName: String? = null

    @JsonProperty("itemCount")
    var itemCount: Int? = null

    @JsonProperty("itemsPerPage")
    var itemsPerPage: Int? = null

    @JsonProperty("pageNumber")
    var pageNumber: Int? = null

    @JsonProperty("results")
    var results: List<Promo>? = null

    @JsonProperty("totalPages")
    var totalPages: Int? = null
}
