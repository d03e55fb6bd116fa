/*
 * Holds a kicker's display name and its background and font colours as hex strings, kept unparsed,
 * plus BasePojo's shared fields.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Kicker : BasePojo() {
    @JsonProperty("backgroundColorHex")
    var backgroundColorHex: String? = null
    @JsonProperty("displayName")
    var displayName: String? = null
    @JsonProperty("fontColorHex")
    var fontColorHex: String? = null
}
