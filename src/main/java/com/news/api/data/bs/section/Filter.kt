/*
 * Groups the Item choices of one filter under a heading, as Jackson reads it from JSON.
 */
package com.news.api.data.bs.section

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Filter {
    @JsonProperty("heading")
    var heading: String? = null

    @JsonProperty("items")
    var items: List<Item>? = null
}
