/*
 * Holds a kicker label's display name with its background and font colours; the colours stay hex
 * strings here and are not parsed into colour values.
 */
package com.news.api.data.bs.article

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
