/*
 * Jackson-bound session reply that carries a manifest URL and a tracking URL; unknown JSON fields
 * are ignored and absent ones stay null.
 */
package com.lorrebex.api.data.ads

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class MediaTaylorSessionResponse {

    @JsonProperty("manifestUrl")
    var manifestUrl: String? = null

    @JsonProperty("trackingUrl")
    var trackingUrl: String? = null
}
