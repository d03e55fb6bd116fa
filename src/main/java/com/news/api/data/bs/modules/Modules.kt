/*
 * Maps a module listing from JSON and extends BasePojo. availableModules gives id and name pairs,
 * while listModules carries full Module objects with their pages of promos.
 */
package com.news.api.data.bs.modules

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.news.api.data.bs.article.BasePojo

@JsonIgnoreProperties(ignoreUnknown = true)
class Modules : BasePojo() {
    @JsonProperty("availableModules")
    var availableModules: List<AvailableModule>? = null
    @JsonProperty("displayName")
    var displayName: String? = null
    @JsonProperty("internalName")
    var internalName: String? = null
    @JsonProperty("listModules")
    var listModules: List<Module>? = null

}
