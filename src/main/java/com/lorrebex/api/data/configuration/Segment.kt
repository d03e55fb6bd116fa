/*
 * Maps a JSON object with four optional string and flag fields, and skips any unknown keys in the
 * input.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Segment {
    @JsonProperty("description")
    var description: String? = null

    @JsonProperty("displayName")
    var displayName: String? = null

    @JsonProperty("identifier")
    var identifier: String? = null

    /**
     * This is a boxed Boolean, so an absent key stays null rather than false.
     */
    @JsonProperty("optOut")
    var optOut: Boolean? = null
}
