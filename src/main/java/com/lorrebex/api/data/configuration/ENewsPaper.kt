/*
 * Carries an endpoint string and a pubId read from JSON; both are nullable and unrecognised keys
 * are ignored.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ENewsPaper {
	@JsonProperty("endpoint")
	var endpoint: String? = null

	@JsonProperty("pubId")
	var pubId: String? = null

}
