/*
 * Holds receipt fields that Jackson decodes from JSON, ignoring unknown keys, and every field
 * stays null when its key is missing.
 */
package com.lorrebex.api.data.dss

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ReceiptData {

    @JsonProperty("orderId")
    var orderId: String? = null

    @JsonProperty("packageName")
    var packageName: String? = null

    @JsonProperty("productId")
    var productId: String? = null

    /**
     * Decoded as a Long rather than an Int, so values above 2,147,483,647 still fit.
     */
    @JsonProperty("purchaseTime")
    var purchaseTime: Long? = null

    /**
     * Kept as a raw Int, with no mapping to named states here.
     */
    @JsonProperty("purchaseState")
    var purchaseState: Int? = null

    @JsonProperty("developerPayload")
    var developerPayload: String? = null

    @JsonProperty("purchaseToken")
    var purchaseToken: String? = null

    @JsonProperty("autoRenewing")
    var autoRenewing: Boolean? = null

}
