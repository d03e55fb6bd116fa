/*
 * Binds a flat JSON object of intervals, codes and flags, and skips unknown keys. Each field is
 * set on its own, so any subset may be present.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Settings {
    /**
     * A primitive with default 0, so a missing key leaves 0 and looks the same as an explicit 0.
     */
    @JsonProperty("pollingInterval")
    var pollingInterval: Int = 0

    @JsonProperty("backgroundFetchInterval")
    var backgroundFetchInterval: Int = 0

    @JsonProperty("marketCode")
    var marketCode: String? = null

    @JsonProperty("productCode")
    var productCode: String? = null

    @JsonProperty("customerSupportEmail")
    var customerSupportEmail: String? = null

    @JsonProperty("ccpaEnabled")
    var ccpaEnabled: Boolean = false

    @JsonProperty("accountLinkPromptInterval")
    var accountLinkPromptInterval: Int = 0

    @JsonProperty("preCacheSectionCount")
    var preCacheSectionCount: Int = 0
}
