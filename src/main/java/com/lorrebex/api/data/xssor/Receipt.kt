/*
 * Jackson model for a receipt shaped as data holding type and attributes, where attributes carries
 * the auto-renew flag, package name, product id, purchase token and receipt store. Unlike
 * LinkResponse, its data object has no id field and productId is a String, and absent keys stay
 * null.
 */
package com.lorrebex.api.data.xssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Receipt {
    @JsonProperty("data")
    var data: Data? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Data {
        @JsonProperty("type")
        var type: String? = null

        @JsonProperty("attributes")
        var attributes: Attributes? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Attributes {
        @JsonProperty("autoRenewing")
        var autoRenewing: Boolean? = null

        @JsonProperty("packageName")
        var packageName: String? = null

        @JsonProperty("productId")
        var productId: String? = null

        @JsonProperty("purchaseToken")
        var purchaseToken: String? = null

        @JsonProperty("receiptStore")
        var receiptStore: String? = null
    }
}
