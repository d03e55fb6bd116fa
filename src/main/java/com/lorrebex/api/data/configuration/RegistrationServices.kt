/*
 * Gathers endpoint URLs and client values for registration and sign-in, each a nullable string
 * read from JSON; no format is checked, so missing or malformed values reach callers as they are.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class RegistrationServices {
	@JsonProperty("audience")
	var audience: String? = null

	@JsonProperty("clientId")
	var clientId: String? = null

	@JsonProperty("endpoint")
	var endpoint: String? = null

	@JsonProperty("origin")
	var origin: String? = null

	@JsonProperty("profileEndpoint")
	var profileEndpoint: String? = null

	@JsonProperty("registrationEndpoint")
	var registrationEndpoint: String? = null

	/**
	 * Same JSON key name as signUpSource in Configuration.NewsletterServices, but a separate
	 * field, so the two values can differ.
	 */
	@JsonProperty("signUpSource")
	var signUpSource: String? = null

	@JsonProperty("socialCallbackUrl")
	var socialCallbackUrl: String? = null

	@JsonProperty("socialSignOnEndpoint")
	var socialSignOnEndpoint: String? = null

	@JsonProperty("tokenEndpoint")
	var tokenEndpoint: String? = null

}
