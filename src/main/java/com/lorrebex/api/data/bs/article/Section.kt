/*
 * Holds a section's name, display name, path and ad unit, plus BasePojo's shared fields.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Section : BasePojo() {
    /**
     * The JSON key is adUnit while the property is adUnitId; the annotation carries that mapping.
     */
    @JsonProperty("adUnit")
    var adUnitId: String? = null
    @JsonProperty("displayName")
    var displayName: String? = null
    @JsonProperty("name")
    var name: String? = null
    @JsonProperty("path")
    var path: String? = null
}
