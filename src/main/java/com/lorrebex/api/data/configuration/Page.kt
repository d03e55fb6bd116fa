/*
 * Pairs a displayName with a link string; used for manageAccountPages in Configuration and for the
 * pages list in PartnerPages.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Page {
	@JsonProperty("displayName")
	var displayName: String? = null

	@JsonProperty("link")
	var link: String? = null

}
