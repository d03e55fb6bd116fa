/*
 * Holds subscription details that Jackson decodes from JSON, skipping unknown keys and leaving
 * absent fields null.
 */
package com.lorrebex.api.data.dss

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Subscription {

    @JsonProperty("ssorId")
    var ssorId: String? = null

    /**
     * Both dates are kept as Longs, with no conversion to a date type here.
     */
    @JsonProperty("expirationDate")
    var expirationDate: Long? = null

    @JsonProperty("graceExpirationDate")
    var graceExpirationDate: Long? = null

    @JsonProperty("ezpaySubscriber")
    var ezpaySubscriber: Boolean? = null

    @JsonProperty("printSubscriber")
    var printSubscriber: Boolean? = null

    /**
     * Null when the key is missing, which is distinct from an empty list.
     */
    @JsonProperty("subscriptionLevels")
    var subscriptionLevels: List<String>? = null

}
