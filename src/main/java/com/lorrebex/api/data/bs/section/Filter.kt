/*
 * Groups filter items under an optional heading, and a Section holds a list of these groups.
 */
package com.lorrebex.api.data.bs.section

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Filter {
    @JsonProperty("heading")
    var heading: String? = null

    @JsonProperty("items")
    var items: List<Item>? = null
}
