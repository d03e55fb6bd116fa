/*
 * Wraps one Subscription under data. Unlike the other classes, unknown keys here follow the
 * mapper's own setting.
 */
package com.lorrebex.api.data.member

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = false)
class RequestResponse {
    @JsonProperty("data")
    var data: Subscription? = null
}
