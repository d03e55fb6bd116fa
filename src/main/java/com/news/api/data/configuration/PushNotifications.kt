/*
 * Maps push notification settings from JSON as an expiry in hours, a provider name and a list of
 * Segment entries, each null when absent.
 */
package com.news.api.data.configuration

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
