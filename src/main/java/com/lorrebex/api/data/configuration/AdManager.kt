/*
 * Binds two string values from a JSON object; each stays null when its key is missing, and extra
 * keys are ignored.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class AdManager {
	@JsonProperty("adUnitPrefix")
	var adUnitPrefix: String? = null

	@JsonProperty("networkId")
	var networkId: String? = null

}
