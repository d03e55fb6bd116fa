/*
 * Pairs a module id with its displayName as read from JSON, and Modules holds a list of these.
 */
package com.news.api.data.bs.modules

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class AvailableModule {
    @JsonProperty("displayName")
    var displayName: String? = null
    @JsonProperty("id")
    var id: String? = null
}
