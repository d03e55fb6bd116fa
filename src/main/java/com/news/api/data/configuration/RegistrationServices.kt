/*
 * Maps two optional strings from JSON with Jackson; a key missing from the input leaves its field
 * null.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class RegistrationServices {
    @JsonProperty("endpoint")
    var endpoint: String? = null

    @JsonProperty("socialCallbackUrl")
    var socialCallbackUrl: String? = null
}
