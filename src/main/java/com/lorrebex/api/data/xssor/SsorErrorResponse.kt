/*
 * Jackson model for an error body with error and error_description keys, the latter read into
 * errorDescription.
 */
package com.lorrebex.api.data.xssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SsorErrorResponse {
    @JsonProperty("error")
    var error: String? = null

    @JsonProperty("error_description")
    var errorDescription: String? = null
}
