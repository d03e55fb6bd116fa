/*
 * Reads subscription settings from JSON, nesting two AccessRestrictions objects and a list of
 * Offer objects; each field stays null when its key is absent, and unknown keys are ignored.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SubscriptionServices {
    @JsonProperty("articleAccessRestrictions")
    var articleAccessRestrictions: AccessRestrictions? = null

    @JsonProperty("eNewspaperAccessRestrictions")
    var eNewspaperAccessRestrictions: AccessRestrictions? = null

    @JsonProperty("endpoint")
    var endpoint: String? = null

    @JsonProperty("offers")
    var offers: List<Offer>? = null
}
