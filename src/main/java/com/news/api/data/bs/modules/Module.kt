/*
 * Maps one module's page of promos from JSON and extends BasePojo, and Modules holds a list of
 * these. Unlike Articles, its counts and page numbers are boxed and nullable, so a missing key
 * reads as null rather than zero.
 */
package com.news.api.data.bs.modules

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.news.api.data.bs.article.BasePojo
import com.news.api.data.bs.articles.Promo

@JsonIgnoreProperties(ignoreUnknown = true)
class Module : BasePojo() {
    @JsonProperty("displayName")
    var displayName: String? = null
    @JsonProperty("hasNextPage")
    var hasNextPage: Boolean? = null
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
