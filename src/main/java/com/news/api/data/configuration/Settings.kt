/*
 * Reads numeric and text settings from JSON; unknown keys are skipped because of ignoreUnknown,
 * and absent text keys stay null.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Settings {

    /**
     * The four Int fields default to 0 rather than null, so after reading, a missing key cannot be
     * told apart from an explicit 0.
     */
    @JsonProperty("accountLinkPromptInterval")
    var accountLinkPromptInterval: Int = 0

    @JsonProperty("backgroundFetchInterval")
    var backgroundFetchInterval: Int = 0

    @JsonProperty("customerSupportEmail")
    var customerSupportEmail: String? = null

    @JsonProperty("marketCode")
    var marketCode: String? = null

    @JsonProperty("pollingInterval")
    var pollingInterval: Int = 0

    @JsonProperty("preCacheSectionCount")
    var preCacheSectionCount: Int = 0

    @JsonProperty("productCode")
    var productCode: String? = null
}
