/*
 * Jackson keeps only the url, null when absent; other image properties are skipped.
 */
package com.lorrebex.api.data.podcast

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Image {
    @JsonProperty("url")
    var url: String? = null
}
