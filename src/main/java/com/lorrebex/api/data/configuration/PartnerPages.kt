/*
 * Groups a list of Page entries under one displayName; the list itself is null when its key is
 * missing.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class PartnerPages {
	@JsonProperty("displayName")
	var displayName: String? = null

	@JsonProperty("pages")
	var pages: List<Page>? = null

}
