/*
 * Jackson reads one page of article promos from JSON into this class and skips unknown keys. When
 * a count or page key is absent it stays at zero, and results stays null.
 */
package com.news.api.data.bs.articles

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Articles {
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
