/*
 * Describes how a VideoPage's video is played: account and player ids, poster, session endpoint,
 * settings, and the caption tracks and source entries held in the nested classes below.
 */
package com.lorrebex.api.data.bs.article

import com.lorrebex.api.data.bs.article.blocks.VideoSettings
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class VideoProvider : BasePojo() {

    @JsonProperty("accountId")
    var accountId: String? = null

    @JsonProperty("mediaTailorSessionEndpoint")
    var mediaTailorSessionEndpoint: String? = null

    @JsonProperty("playerId")
    var playerId: String? = null

    @JsonProperty("posterUrl")
    var posterUrl: String? = null

    @JsonProperty("settings")
    var settings: VideoSettings? = null

    @JsonProperty("videoCaptions")
    var videoCaptions: List<VideoCaption>? = null

    @JsonProperty("videoSources")
    var videoSources: List<VideoSource>? = null

    /**
     * Nested classes do not extend BasePojo or inherit the outer annotation, so each one declares
     * ignoreUnknown on its own.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class VideoCaption {
        @JsonProperty("label")
        var label: String? = null

        @JsonProperty("src")
        var src: String? = null

        @JsonProperty("srclang")
        var srclang: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class VideoSource {
        /**
         * Each source pairs a location with its type string, both stored exactly as received.
         */
        @JsonProperty("src")
        var src: String? = null

        @JsonProperty("type")
        var type: String? = null
    }
}
