/*
 * Reads a service reply from JSON; each status, code, flag and message field may be absent and is
 * then null.
 */
package com.news.api.data.dss

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class DssResponse {

    @JsonProperty("status")
    var status: Int? = null

    @JsonProperty("response_code")
    var responseCode: Int? = null

    @JsonProperty("success")
    var success: Boolean? = null

    /**
     * Jackson matches names case-sensitively by default, so "Success" fills this field separately
     * from "success".
     */
    @JsonProperty("Success")
    var anotherSuccess: Boolean? = null

    @JsonProperty("error")
    var error: String? = null

    @JsonProperty("message")
    var message: String? = null

    @JsonProperty("PaymentAuthorizationCode")
    var paymentAuthorizationCode: String? = null

}
