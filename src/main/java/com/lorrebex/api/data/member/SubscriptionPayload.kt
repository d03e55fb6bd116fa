/*
 * Pairs a Meta block with one Subscription under data. Both classes use NON_NULL, so any unset
 * field is dropped from the written JSON and a caller sets only what it needs.
 */
package com.lorrebex.api.data.member

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class SubscriptionPayload {
    @JsonProperty("meta")
    var meta: Meta? = null

    @JsonProperty("data")
    var data: Subscription? = null


    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    class Meta {
        @JsonProperty("email")
        var email: String? = null

        @JsonProperty("signUpSource")
        var signUpSource: String? = null
    }
}
