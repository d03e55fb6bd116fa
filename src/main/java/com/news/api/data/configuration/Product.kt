/*
 * Jackson-bound product description read from JSON, with purchase and link flags plus a store ID
 * and display text.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Product {
    /**
     * A missing boolean key leaves its flag at false.
     */
    @JsonProperty("isPurchasable")
    var isPurchasable = false

    @JsonProperty("appStoreID")
    var appStoreID: String? = null

    @JsonProperty("displayName")
    var displayName: String? = null

    @JsonProperty("displayDescription")
    var displayDescription: String? = null

    @JsonProperty("isLinkable")
    var isLinkable = false

}
