/*
 * Describes a section with its display name, name and path, plus an ad unit identifier.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Section : BasePojo() {

    @JsonProperty("displayName")
    var displayName: String? = null

    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("path")
    var path: String? = null

    /**
     * The Kotlin name differs from the JSON key adUnit; the annotation holds the key, so only its
     * value must match the feed.
     */
    @JsonProperty("adUnit")
    var adUnitId: String? = null

}
