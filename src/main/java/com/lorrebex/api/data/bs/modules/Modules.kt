/*
 * Groups a page's list modules, the ids and names of the modules it offers, and an optional
 * newsletter block. Jackson fills it from JSON and skips unknown keys.
 */
package com.lorrebex.api.data.bs.modules

import com.lorrebex.api.data.bs.article.BasePojo
import com.lorrebex.api.data.bs.article.blocks.NewsletterModule
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Modules : BasePojo() {
    @JsonProperty("availableModules")
    var availableModules: List<AvailableModule>? = null

    @JsonProperty("displayName")
    var displayName: String? = null

    @JsonProperty("internalName")
    var internalName: String? = null

    /**
     * Each entry is a full Module with its own results and paging.
     */
    @JsonProperty("listModules")
    var listModules: List<Module>? = null

    @JsonProperty("newsletter")
    var newsletter: NewsletterModule? = null
}
