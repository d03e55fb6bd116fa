/*
 * Reads one purchase receipt from JSON, with product, order, token and state fields that stay null
 * when absent.
 */
package com.news.api.data.dss

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ReceiptData {
    @JsonProperty("productId")
    var productId: String? = null

    /**
     * purchaseTime is a Long, so values wider than 32 bits are read without overflow, while
     * purchaseState is kept as an Int code.
     */
    @JsonProperty("purchaseTime")
    var purchaseTime: Long? = null

    @JsonProperty("purchaseState")
    var purchaseState: Int? = null

    @JsonProperty("developerPayload")
    var developerPayload: String? = null

    @JsonProperty("purchaseToken")
    var purchaseToken: String? = null

    @JsonProperty("packageName")
    var packageName: String? = null

    @JsonProperty("orderId")
    var orderId: String? = null

    @JsonProperty("autoRenewing")
    var autoRenewing: Boolean? = null


}
