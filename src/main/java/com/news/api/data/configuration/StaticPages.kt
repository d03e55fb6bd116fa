/*
 * Reads three optional strings for the FAQ, privacy policy and terms of service pages from JSON;
 * absent keys stay null.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class StaticPages {
    @JsonProperty("faq")
    var faq: String? = null

    @JsonProperty("privacyPolicy")
    var privacyPolicy: String? = null

    @JsonProperty("termsOfService")
    var termsOfService: String? = null
}
