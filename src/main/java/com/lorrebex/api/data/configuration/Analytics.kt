/*
 * Wraps a single nested GoogleAnalytics object, left null when the JSON omits that key; other keys
 * are ignored.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Analytics {
	@JsonProperty("googleAnalytics")
	var googleAnalytics: GoogleAnalytics? = null

}
