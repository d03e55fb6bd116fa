/*
 * Pairs receipt data, held as one string, with a store value for a JSON body, and ignores unknown
 * keys on decoding.
 */
package com.lorrebex.api.data.dss

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ReceiptDataBody {

    @JsonProperty("receiptData")
    var receiptData: String? = null

    @JsonProperty("store")
    var store: String? = null

}
