/*
 * Video form of Story, chosen when the view is "VideoPage", adding body text, thumbnail, playlist
 * and provider details to the inherited fields.
 */
package com.lorrebex.api.data.bs.article

import com.lorrebex.api.data.bs.article.blocks.PlaylistModule
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class VideoPage : Story() {

    @JsonProperty("body")
    var body: String? = null

    /**
     * Nullable Boolean, so an absent key stays null and can be told apart from an explicit false.
     */
    @JsonProperty("hasAutoplayableVideo")
    var hasAutoplayableVideo: Boolean? = null

    @JsonProperty("kicker")
    var kicker: Kicker? = null

    @JsonProperty("playlist")
    var playlist: PlaylistModule? = null

    @JsonProperty("thumbnail")
    var thumbnail: Image? = null

    @JsonProperty("videoProvider")
    var videoProvider: VideoProvider? = null

    @JsonProperty("videoProviderId")
    var videoProviderId: String? = null
}
