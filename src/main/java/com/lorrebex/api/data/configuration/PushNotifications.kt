/*
 * Holds an hour count, a provider name and a list of Segment objects; the count is a boxed Int, so
 * absence reads as null, not zero.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class PushNotifications {
	@JsonProperty("hoursUntilExpiration")
	var hoursUntilExpiration: Int? = null

	@JsonProperty("provider")
	var provider: String? = null

	@JsonProperty("segments")
	var segments: List<Segment>? = null

}
