/*
 * Carries the minimumVersion string from JSON, and it stays null when the key is missing.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ForcedUpdate {
    @JsonProperty("minimumVersion")
    var minimumVersion: String? = null
}
