/*
 * Binds a JSON object of endpoint strings, a cache lifetime, three restriction blocks and an offer
 * list. Unknown keys are ignored and every field is nullable.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SubscriptionServices {
    @JsonProperty("endpoint")
    var endpoint: String? = null

    @JsonProperty("entitlementsEndpoint")
    var entitlementsEndpoint: String? = null

    /**
     * A boxed Int, so an absent key stays null instead of defaulting to 0.
     */
    @JsonProperty("cacheTtl")
    var cacheTtl: Int? = null

    @JsonProperty("articleAccessRestrictions")
    var articleAccessRestrictions: AccessRestrictions? = null

    @JsonProperty("videoAccessRestrictions")
    var videoAccessRestrictions: AccessRestrictions? = null

    @JsonProperty("eNewspaperAccessRestrictions")
    var eNewspaperAccessRestrictions: AccessRestrictions? = null

    @JsonProperty("receiptValidationEndpoint")
    var receiptValidationEndpoint: String? = null

    @JsonProperty("receiptLinkingEndpoint")
    var receiptLinkingEndpoint: String? = null

    @JsonProperty("offers")
    var offers: List<Offer>? = null

    @JsonProperty("featuredOffer")
    var featuredOffer: String? = null

    /**
     * Typed as Any, so Jackson keeps whatever JSON shape arrives: objects become maps, arrays
     * become lists, and scalars stay strings, numbers or booleans.
     */
    @JsonProperty("interceptedSubscriptionDomains")
    var interceptedSubscriptionDomains: Any? = null
}
