package com.lorsavan.audio

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A single track of an album
 */
data class Track(
    @JsonProperty("id") val id: String,
    @JsonProperty("title") val title: String,
    @JsonProperty("url") val url: String
)
