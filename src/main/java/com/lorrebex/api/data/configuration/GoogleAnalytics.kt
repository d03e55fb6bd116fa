/*
 * Holds the propertyId string found under analytics.googleAnalytics in the configuration JSON;
 * null when absent.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class GoogleAnalytics {
	@JsonProperty("propertyId")
	var propertyId: String? = null

}
