/*
 * Reads an error reply that has a message, a return code and loosely typed messages.
 */
package com.lorrebex.api.data.ssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SsorErrorResponse {
    @JsonProperty("errMsg")
    var errMsg: String? = null
    /**
     * The type is Any?, so Jackson fills it with whatever shape the JSON holds, such as a map, a
     * list or a string.
     */
    @JsonProperty("messages")
    var messages: Any? = null
    @JsonProperty("returnCode")
    var returnCode: Int? = null
}
