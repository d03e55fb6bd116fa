/*
 * Binds a source JSON object to four nullable strings; keys absent from the input stay null, and
 * unrecognized keys are skipped.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Source: BasePojo() {
    @JsonProperty("externalId") var externalId: String? = null
    @JsonProperty("internalName") var internalName: String? = null
    @JsonProperty("displayName") var displayName: String? = null
    @JsonProperty("code") var code: String? = null
}
