/*
 * Holds a directory path entry: name, path, a URL type string and a Site, plus BasePojo's shared
 * fields.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class DirectoryPath : BasePojo() {
    @JsonProperty("name")
    var name: String? = null
    @JsonProperty("path")
    var path: String? = null
    /**
     * Separate from the inherited ownerSite, so one path can hold two Site objects under different
     * keys.
     */
    @JsonProperty("site")
    var site: Site? = null
    @JsonProperty("urlType")
    var urlType: String? = null
}
