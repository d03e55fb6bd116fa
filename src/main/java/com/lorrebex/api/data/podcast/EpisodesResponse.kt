/*
 * Wraps a list of episodes. data holds the Episode entries and meta holds the shared Meta count,
 * and both are null when absent.
 */
package com.lorrebex.api.data.podcast

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class EpisodesResponse{
    @JsonProperty("data")
    var data: List<Episode>? = null
    @JsonProperty("meta")
    var meta: Meta? = null
}
