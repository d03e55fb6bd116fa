/*
 * Jackson model for a reply whose data object holds type, id and an attributes block with success
 * flag, status, response code, expiration, product id and subscription id. Every field is
 * nullable, so absent keys stay null, and unknown keys are ignored at each level.
 */
package com.lorrebex.api.data.xssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class LinkResponse {

    @JsonProperty("data")
    var data: Data? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Data {
        @JsonProperty("type")
        var type: String? = null

        @JsonProperty("id")
        var id: String? = null

        @JsonProperty("attributes")
        var attributes: Attributes? = null
    }

    /**
     * Declared beside Data rather than inside it, but only Data.attributes refers to it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Attributes {
        @JsonProperty("success")
        var success: Boolean? = null

        @JsonProperty("status")
        var status: Int? = null

        @JsonProperty("responseCode")
        var responseCode: Int? = null

        @JsonProperty("expirationDate")
        var expirationDate: Float? = null

        @JsonProperty("productId")
        var productId: Long? = null

        @JsonProperty("subscriptionId")
        var subscriptionId: String? = null
    }
}
