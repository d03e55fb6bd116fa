/*
 * Reads a server time reply, keeping the time as a raw string.
 */
package com.lorrebex.api.data.ssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ServerTimeResponse {
    /**
     * This is a non-null Int that starts at 0, so a missing returnCode looks the same as a real 0.
     */
    @JsonProperty("returnCode")
    var returnCode: Int = 0
    @JsonProperty("serverTime")
    var serverTime: String? = null

}
