/*
 * Pairs a module id with its display name, as listed in the availableModules of Modules.
 */
package com.lorrebex.api.data.bs.modules

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class AvailableModule {
    @JsonProperty("displayName")
    var displayName: String? = null

    @JsonProperty("id")
    var id: String? = null
}
