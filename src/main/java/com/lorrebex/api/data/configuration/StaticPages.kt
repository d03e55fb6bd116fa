/*
 * Holds six nullable strings bound from JSON, with unknown keys ignored. Any entry absent from the
 * input stays null, so callers must check it before use.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class StaticPages {
    @JsonProperty("manageAccount")
    var manageAccount: String? = null

    @JsonProperty("privacyPolicy")
    var privacyPolicy: String? = null

    @JsonProperty("noticeOfCollection")
    var noticeOfCollection: String? = null

    @JsonProperty("termsOfService")
    var termsOfService: String? = null

    @JsonProperty("faq")
    var faq: String? = null

    @JsonProperty("dataSubjectRequest")
    var dataSubjectRequest: String? = null
}
