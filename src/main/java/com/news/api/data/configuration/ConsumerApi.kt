/*
 * Maps the consumer API settings from JSON into endpoint, version, key and request parameter
 * strings and a search path. It also holds counts for featured sections and for stories per
 * section, a list of section entries and a separate video entry.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ConsumerApi {
    @JsonProperty("apiRequestParameter")
    var apiRequestParameter: String? = null

    @JsonProperty("apiVersion")
    var apiVersion: String? = null

    @JsonProperty("baseEndpoint")
    var baseEndpoint: String? = null

    @JsonProperty("featuredSectionCount")
    var featuredSectionCount: Int? = null

    @JsonProperty("key")
    var key: String? = null

    @JsonProperty("searchPath")
    var searchPath: String? = null

    @JsonProperty("sections")
    var sections: List<Section>? = null

    @JsonProperty("storiesPerSection")
    var storiesPerSection: Int? = null

    @JsonProperty("video")
    var video: Section? = null
}
