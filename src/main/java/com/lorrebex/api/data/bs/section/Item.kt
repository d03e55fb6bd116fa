/*
 * Holds one filter option: its label, its count, a parameter name and value, a URL, and whether it
 * is selected.
 */
package com.lorrebex.api.data.bs.section

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Item {
    /**
     * Missing count and selected keys fall back to 0 and false rather than null.
     */
    @JsonProperty("count")
    var count: Int = 0

    @JsonProperty("label")
    var label: String? = null

    @JsonProperty("parameterName")
    var parameterName: String? = null

    @JsonProperty("parameterValue")
    var parameterValue: String? = null

    @JsonProperty("selected")
    var selected: Boolean = false

    @JsonProperty("url")
    var url: String? = null
}
