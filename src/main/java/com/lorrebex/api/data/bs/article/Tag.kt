/*
 * Jackson keeps only displayName, null when absent; other properties are ignored.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Tag {
    @JsonProperty("displayName")
    var displayName: String? = null
}
