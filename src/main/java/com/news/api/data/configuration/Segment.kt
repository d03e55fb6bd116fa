/*
 * Reads a segment from JSON; optOut is a nullable Boolean, so a missing key yields null rather
 * than false.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Segment {
    @JsonProperty("displayName")
    var displayName: String? = null

    @JsonProperty("identifier")
    var identifier: String? = null

    @JsonProperty("optOut")
    var optOut: Boolean? = null

}
