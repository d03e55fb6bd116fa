/*
 * Maps one subscription offer from JSON, with store SKUs for Google Play and iTunes, linkable and
 * purchasable flags, a pid, promo text and a subLevel.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Offer {
    @JsonProperty("googlePlaySku")
    var googlePlaySku: String? = null
    @JsonProperty("iTunesSku")
    var iTunesSku: String? = null
    /**
     * Boxed Boolean, so an absent key reads as null rather than false.
     */
    @JsonProperty("isLinkable")
    var isLinkable: Boolean? = null
    @JsonProperty("isPurchasable")
    var isPurchasable: Boolean? = null
    @JsonProperty("offer")
    var offer: String? = null
    @JsonProperty("pid")
    var pid: String? = null
    @JsonProperty("promoDescription")
    var promoDescription: String? = null
    @JsonProperty("subLevel")
    var subLevel: String? = null
}
