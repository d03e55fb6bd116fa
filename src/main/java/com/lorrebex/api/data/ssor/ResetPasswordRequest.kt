/*
 * Carries the email, landing page and product code for a password reset. Each field maps to the
 * JSON key named in its annotation.
 */
package com.lorrebex.api.data.ssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ResetPasswordRequest{
    @JsonProperty("email")
    var email: String? = null
    @JsonProperty("landingPage")
    var landingPage: String? = null
    @JsonProperty("productCode")
    var productCode: String? = null
}
