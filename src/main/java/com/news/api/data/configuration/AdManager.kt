/*
 * Holds an ad unit prefix and a network id read from JSON, both as nullable strings, with unknown
 * keys ignored.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class AdManager {
    @JsonProperty("adUnitPrefix")
    var adUnitPrefix: String? = null
    @JsonProperty("networkId")
    var networkId: String? = null
}
