/*
 * Maps a JSON object holding a nullable monthly count and a nullable list of level strings;
 * missing keys stay null and unknown keys are ignored.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class AccessRestrictions {
	@JsonProperty("freeViewsPerMonth")
	var freeViewsPerMonth: Int? = null

	@JsonProperty("validSubLevels")
	var validSubLevels: List<String>? = null

}
