package com.lorsavan.audio

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A single album
 */
data class Album(
    @JsonProperty("id") val id: String,
    @JsonProperty("title") val title: String,
    @JsonProperty("artist") val artist: String,
    @JsonProperty("imageUrl") val imageUrl: String
)
