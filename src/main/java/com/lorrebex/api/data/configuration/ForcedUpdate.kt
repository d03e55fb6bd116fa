/*
 * Holds one minimumVersion string, kept as text rather than parsed, and null when the key is
 * absent.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ForcedUpdate {
	@JsonProperty("minimumVersion")
	var minimumVersion: String? = null

}
