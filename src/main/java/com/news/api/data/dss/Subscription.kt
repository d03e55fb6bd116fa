/*
 * Reads a subscriber's status from JSON: two Long dates, subscriber flags, an identifier and a
 * list of level names, all null when their keys are missing.
 */
package com.news.api.data.dss

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Subscription {

    @JsonProperty("expirationDate")
    var expirationDate: Long? = null

    @JsonProperty("ezpaySubscriber")
    var ezpaySubscriber: Boolean? = null

    @JsonProperty("graceExpirationDate")
    var graceExpirationDate: Long? = null

    @JsonProperty("printSubscriber")
    var printSubscriber: Boolean? = null

    @JsonProperty("ssorId")
    var ssorId: String? = null

    /**
     * A null list means the key was absent, which differs from an empty list.
     */
    @JsonProperty("subscriptionLevels")
    var subscriptionLevels: List<String>? = null


}
