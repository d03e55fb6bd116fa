/*
 * Holds an about box read from JSON: a heading and a description string, plus the shared fields
 * inherited from BasePojo; absent keys stay null.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class AboutBox : BasePojo() {
    @JsonProperty("description")
    var description: String? = null
    @JsonProperty("heading")
    var heading: String? = null
}
