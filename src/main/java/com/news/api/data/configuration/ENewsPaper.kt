/*
 * Holds the e-newspaper endpoint and the pubId read from JSON, each null when absent.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ENewsPaper {
    @JsonProperty("endpoint")
    var endpoint: String? = null
    @JsonProperty("pubId")
    var pubId: String? = null
}
