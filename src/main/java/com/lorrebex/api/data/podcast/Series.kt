/*
 * Holds one series read from JSON, with id and type at the top level and the descriptive fields
 * under attributes. Every field starts as null and stays null when its key is absent, and unknown
 * keys are skipped.
 */
package com.lorrebex.api.data.podcast

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Series {
    @JsonProperty("attributes")
    var attributes: Attributes? = null

    @JsonProperty("id")
    var id: String? = null

    @JsonProperty("type")
    var type: String? = null

    /**
     * This nested class is separate from Episode.Attributes, even though both have the simple name
     * Attributes.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Attributes {
        @JsonProperty("createdAt")
        var createdAt: String? = null

        @JsonProperty("description")
        var description: String? = null

        @JsonProperty("image")
        var image: Image? = null

        @JsonProperty("title")
        var title: String? = null

        @JsonProperty("updatedAt")
        var updatedAt: String? = null
    }

}
