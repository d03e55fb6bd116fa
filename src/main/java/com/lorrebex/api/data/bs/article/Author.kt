/*
 * Holds one author read from JSON: name, title, affiliation, email and short bio as strings, a
 * nested picture, and BasePojo's shared fields; unknown keys are skipped and absent ones stay
 * null.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Author : BasePojo() {
    @JsonProperty("affiliation")
    var affiliation: String? = null
    /**
     * The picture is an Image, itself a Block subtype, so an author's picture carries the same
     * field set as a body image.
     */
    @JsonProperty("authorImage")
    var authorImage: Image? = null
    @JsonProperty("email")
    var email: String? = null
    @JsonProperty("name")
    var name: String? = null
    @JsonProperty("shortBio")
    var shortBio: String? = null
    @JsonProperty("title")
    var title: String? = null
}
