/*
 * Reads a reply whose outcome can appear in several fields: success, error, returnCode,
 * response_code and status. Each of them is null when absent.
 */
package com.lorrebex.api.data.ssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SsorResponse {
    @JsonProperty("error")
    var error: String? = null

    @JsonProperty("messages")
    var messages: Any? = null

    @JsonProperty("success")
    var success: Boolean? = null

    /**
     * The JSON keys here mix capitalised and snake_case forms. Only the annotation string decides
     * which key is read, so renaming the Kotlin property changes nothing, but editing the string
     * does.
     */
    @JsonProperty("PaymentAuthorizationCode")
    var paymentAuthorizationCode: String? = null

    @JsonProperty("response_code")
    var responseCode: Int? = null

    @JsonProperty("returnCode")
    var returnCode: Int? = null

    @JsonProperty("status")
    var status: Int? = null
}
