/*
 * Describes one node of a section tree read from JSON: children nests further Section objects to
 * any depth, and every field, pageSize included, stays null when its key is absent.
 */
package com.news.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Section {

    @JsonProperty("adUnit")
    var adUnit: String? = null

    @JsonProperty("children")
    var children: List<Section>? = null

    @JsonProperty("displayName")
    var displayName: String? = null

    @JsonProperty("id")
    var id: String? = null

    @JsonProperty("listModules")
    var listModules: List<String>? = null

    @JsonProperty("listModulesPath")
    var listModulesPath: String? = null

    @JsonProperty("pageSize")
    var pageSize: Int? = null

    @JsonProperty("path")
    var path: String? = null
}
