/*
 * Maps one offer entry from JSON into nullable text, SKU and flag fields; nothing here is
 * validated, so any field, including both Boolean flags, may be null.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Offer {
	@JsonProperty("callToAction")
	var callToAction: String? = null

	@JsonProperty("formattedPromoDescription")
	var formattedPromoDescription: String? = null

	@JsonProperty("googlePlaySku")
	var googlePlaySku: String? = null

	@JsonProperty("iTunesSku")
	var iTunesSku: String? = null

	/**
	 * Boxed Boolean: a missing key gives null rather than false, so callers must decide how to
	 * treat the unset case.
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

	@JsonProperty("promoTitle")
	var promoTitle: String? = null

	@JsonProperty("subLevel")
	var subLevel: String? = null

}
