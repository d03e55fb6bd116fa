/*
 * Holds one episode as Jackson reads it from JSON. The id and type sit at the top level, the
 * descriptive fields sit under attributes, and the download link is one level deeper, at
 * attributes.playback.downloadUrl. Every field is nullable and starts as null, so a key missing
 * from the input stays null. Undeclared keys are skipped rather than failing the read.
 */
package com.lorrebex.api.data.podcast

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Episode {
    @JsonProperty("attributes")
    var attributes: Attributes? = null

    @JsonProperty("id")
    var id: String? = null

    @JsonProperty("type")
    var type: String? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Attributes {
        @JsonProperty("createdAt")
        var createdAt: String? = null

        @JsonProperty("description")
        var description: String? = null

        /**
         * The type is the boxed Int?, so a missing episode number reads as null, not 0.
         */
        @JsonProperty("episodeNumber")
        var episodeNumber: Int? = null

        @JsonProperty("paywallTier")
        var paywallTier: String? = null

        @JsonProperty("playback")
        var playback: Playback? = null

        /**
         * Timestamps are kept as raw strings, and no date parsing happens here.
         */
        @JsonProperty("releasedAt")
        var releasedAt: String? = null

        @JsonProperty("title")
        var title: String? = null

        @JsonProperty("updatedAt")
        var updatedAt: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Playback {
        @JsonProperty("downloadUrl")
        var downloadUrl: String? = null
    }
}
