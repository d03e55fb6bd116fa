/*
 * Jackson-bound pair of an app store product ID and a receipt product ID; either stays null when
 * its JSON key is absent.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SubscriptionProductIDsMapEntry {
    @JsonProperty("appStoreProductID")
    var appStoreProductID: String? = null

    @JsonProperty("receiptProductID")
    var receiptProductID: String? = null
}
