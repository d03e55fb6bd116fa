/*
 * Uses the same envelope as EpisodesResponse, but for series. data is the Series list and meta is
 * the shared Meta count.
 */
package com.lorrebex.api.data.podcast

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class PodcastResponse{

    @JsonProperty("data")
    var data: List<Series>? = null
    @JsonProperty("meta")
    var meta: Meta? = null
}
