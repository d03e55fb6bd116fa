/*
 * Reads a list of Subscription items plus a Meta count. Subscription uses the Attributes class
 * defined here, so moving it affects every wrapper.
 */
package com.lorrebex.api.data.member

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SubscriptionsResponse {
    @JsonProperty("meta")
    var meta: Meta? = null

    @JsonProperty("data")
    var data: List<Subscription>? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Attributes {
        @JsonProperty("name")
        var name: String? = null

        @JsonProperty("description")
        var description: String? = null

        @JsonProperty("newsletterId")
        var newsletterId: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Meta {
        /**
         * Nullable, so an absent total stays null, and it is never checked against the list size.
         */
        @JsonProperty("total")
        var total: Int? = null
    }
}
