/*
 * Pairs a store name with receiptData, which is held as a plain string rather than as a nested
 * ReceiptData object.
 */
package com.news.api.data.dss

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ReceiptDataBody {
    @JsonProperty("store")
    var store: String? = null

    @JsonProperty("receiptData")
    var receiptData: String? = null
}
