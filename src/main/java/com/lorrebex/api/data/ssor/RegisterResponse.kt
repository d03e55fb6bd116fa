/*
 * Holds a registration reply that Jackson decodes, ignoring unknown keys.
 */
package com.lorrebex.api.data.ssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class RegisterResponse {

    /**
     * Decoded as a String, and Jackson by default also accepts a JSON number here, turning it into
     * text.
     */
    @JsonProperty("returnCode")
    var returnCode: String? = null

    @JsonProperty("masterId")
    var masterId: String? = null

    @JsonProperty("encryptedMasterId")
    var encryptedMasterId: String? = null

    /**
     * A String rather than a Boolean, so its text is kept as sent.
     */
    @JsonProperty("consumerUpdated")
    var consumerUpdated: String? = null

    @JsonProperty("messages")
    var messages: Any? = null

}
