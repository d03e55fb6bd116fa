/*
 * Jackson model for a reply carrying returnCode, returnMsg and validToken strings; each stays null
 * if absent, and unknown keys are ignored.
 */
package com.lorrebex.api.data.xssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SsorResponse {
    @JsonProperty("returnCode")
    var returnCode: String? = null

    @JsonProperty("returnMsg")
    var returnMsg: String? = null

    @JsonProperty("validToken")
    var validToken: String? = null
}
