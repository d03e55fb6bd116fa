/*
 * Holds a reply that Jackson decodes from JSON, ignoring unknown keys, so each field stays null
 * when its key is absent.
 */
package com.lorrebex.api.data.dss

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class DssResponse {

    @JsonProperty("success")
    var success: Boolean? = null

    /**
     * Maps the capitalized "Success" key separately from "success", so a reply using either
     * spelling fills only the matching field.
     */
    @JsonProperty("Success")
    var anotherSuccess: Boolean? = null

    @JsonProperty("message")
    var message: String? = null

    @JsonProperty("error")
    var error: String? = null

    @JsonProperty("status")
    var status: Int? = null

    @JsonProperty("response_code")
    var responseCode: Int? = null

    @JsonProperty("PaymentAuthorizationCode")
    var paymentAuthorizationCode: String? = null

}
