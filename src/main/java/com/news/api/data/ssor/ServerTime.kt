/*
 * Jackson-bound reply with an integer return code, zero by default, and a server time kept as a
 * raw string.
 */
package com.news.api.data.ssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ServerTime {
    @JsonProperty("returnCode")
    var returnCode = 0

    @JsonProperty("serverTime")
    var serverTime: String? = null
}
