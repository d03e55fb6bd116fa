/*
 * Wraps the GoogleAnalytics settings read from JSON, and the field stays null when the key is
 * absent.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Analytics {
    @JsonProperty("googleAnalytics")
    var googleAnalytics: GoogleAnalytics? = null
}
