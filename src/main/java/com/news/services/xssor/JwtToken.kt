/*
 * Holds the claims read from a JWT payload's JSON; every field is nullable, so claims missing from
 * the payload stay null, and unknown claims are ignored.
 */
package com.news.services.xssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * JSON Web Token fields
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class JwtToken {

    var aud: String? = null

    var email: String? = null

    /**
     * Typed as a string, unlike the boolean claims below.
     */
    var exp: String? = null

    var sub: String? = null

    var iss: String? = null

    var name: String? = null

    @JsonProperty("displayName")
    var displayName: String? = null

    var username: String? = null

    @JsonProperty("hasAcceptedTerms")
    var hasAcceptedTerms: Boolean? = null

    var rdp: Boolean? = null

    var ssorId: String? = null

    var status: String? = null
}
