/*
 * Maps access limits from JSON as a monthly free-view count and a list of valid subscription
 * levels, each null when absent.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class AccessRestrictions {
    @JsonProperty("freeViewsPerMonth")
    var freeViewsPerMonth: Int? = null
    @JsonProperty("validSubLevels")
    var validSubLevels: List<String>? = null
}
