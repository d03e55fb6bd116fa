/*
 * Jackson model for a list of subscriptions under data, each with type, id and attributes holding
 * subscription levels, source and expiration.
 */
package com.lorrebex.api.data.xssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SubscriptionsResponse {

    /**
     * Null when the data key is absent, which differs from an empty array, which gives an empty
     * list.
     */
    @JsonProperty("data")
    var data: List<XSubscription>? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class XSubscription {
        @JsonProperty("type")
        var type: String? = null

        @JsonProperty("id")
        var id: String? = null

        @JsonProperty("attributes")
        var attributes: XAttributes? = null

        @JsonIgnoreProperties(ignoreUnknown = true)
        class XAttributes {
            @JsonProperty("subscriptionLevels")
            var subscriptionLevels: List<String>? = null

            @JsonProperty("source")
            var source: String? = null

            /**
             * Nullable Long, so a missing expiration reads as null, not 0.
             */
            @JsonProperty("expiration")
            var expiration: Long? = null
        }
    }
}
