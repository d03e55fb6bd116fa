/*
 * Describes a named path with its site and URL type on top of the BasePojo metadata; site is a
 * separate field from the inherited ownerSite, though both use the Site type.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.lorrebex.api.data.bs.article.Site

@JsonIgnoreProperties(ignoreUnknown = true)
class DirectoryPath : BasePojo() {

    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("path")
    var path: String? = null

    @JsonProperty("site")
    var site: Site? = null

    @JsonProperty("urlType")
    var urlType: String? = null

}
