/*
 * Binds a video provider's account and player identifiers; absent keys stay null and extra keys
 * are skipped.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class VideoProvider: BasePojo() {
    @JsonProperty("accountId") var accountId: String? = null
    @JsonProperty("playerId") var playerId: String? = null
}
