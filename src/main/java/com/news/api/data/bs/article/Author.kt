/*
 * Maps an author JSON object to nullable properties on top of the shared BasePojo fields; unknown
 * keys are skipped, missing keys leave null, and the portrait is decoded as an Image.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Author : BasePojo() {

    @JsonProperty("affiliation")
    var affiliation: String? = null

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
