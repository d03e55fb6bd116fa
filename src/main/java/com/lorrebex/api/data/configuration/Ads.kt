/*
 * Jackson keeps the ad manager object and the audience string; either stays null when missing, and
 * other keys are skipped.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Ads {
    @JsonProperty("adManager")
    var adManager: AdManager? = null
    @JsonProperty("audience")
    var audience: String? = null
}
