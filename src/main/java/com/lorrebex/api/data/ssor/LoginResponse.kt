/*
 * Holds a login reply that Jackson decodes: the nested consumer object, a login token, status
 * flags and a numeric return code. Unknown keys are ignored, and missing ones leave fields null.
 */
package com.lorrebex.api.data.ssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class LoginResponse {

    @JsonProperty("consumer")
    var consumer: Consumer? = null

    @JsonProperty("loginToken")
    var loginToken: String? = null

    /**
     * Typed Any, so the JSON itself decides the shape.
     */
    @JsonProperty("messages")
    var messages: Any? = null

    @JsonProperty("ssopscv")
    var ssopscv: String? = null

    @JsonProperty("masterId")
    var masterId: String? = null

    @JsonProperty("ssopscn")
    var ssopscn: String? = null

    @JsonProperty("returnMsg")
    var returnMsg: String? = null

    @JsonProperty("authed")
    var authed: Boolean? = null

    @JsonProperty("verified")
    var verified: Boolean? = null

    /**
     * An Int here, whereas the register reply decodes returnCode as a String.
     */
    @JsonProperty("returnCode")
    var returnCode: Int? = null

}
