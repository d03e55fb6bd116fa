/*
 * Holds the core profile fields that are written into a registration JSON body.
 */
package com.lorrebex.api.data.ssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ConsumerCoreProfile {

    @JsonProperty("userName")
    var userName: String? = null

    @JsonProperty("email")
    var email: String? = null

    /**
     * Held as a plain String and serialized as is with the rest of the body.
     */
    @JsonProperty("password")
    var password: String? = null

    /**
     * tos and optout are Strings, not Booleans, so their text passes through unchanged.
     */
    @JsonProperty("tos")
    var tos: String? = null

    @JsonProperty("zipCode")
    var zipCode: String? = null

    @JsonProperty("optout")
    var optout: String? = null

}
