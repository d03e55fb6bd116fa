/*
 * Maps one filter choice from JSON, giving its label, count, parameterName and parameterValue, and
 * a url.
 */
package com.news.api.data.bs.section

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Item {
    @JsonProperty("count")
    var count: Int = 0

    @JsonProperty("label")
    var label: String? = null

    @JsonProperty("parameterName")
    var parameterName: String? = null

    @JsonProperty("parameterValue")
    var parameterValue: String? = null

    /**
     * Defaults to false, so a missing key reads as unselected.
     */
    @JsonProperty("selected")
    var selected: Boolean = false

    @JsonProperty("url")
    var url: String? = null
}
