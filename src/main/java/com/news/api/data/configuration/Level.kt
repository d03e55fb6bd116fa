/*
 * Jackson-bound holder pairing a product string with a level string; extra JSON keys are ignored.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Level {
    @JsonProperty("product")
    var product: String? = null

    @JsonProperty("level")
    var level: String? = null
}
