/*
 * Holds the metadata fields common to the article objects, which subclass it to inherit them.
 * Every property starts null and is set only when its JSON key is present. ignoreUnknown makes
 * Jackson skip keys that neither this class nor a subclass declares.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.lorrebex.api.data.bs.article.Site

@JsonIgnoreProperties(ignoreUnknown = true)
open class BasePojo {

    @JsonProperty("id")
    var id: String? = null

    @JsonProperty("migrationData")
    var migrationData: MigrationData? = null

    @JsonProperty("ownerSite")
    var ownerSite: Site? = null

    @JsonProperty("publishDate")
    var publishDate: String? = null

    @JsonProperty("source")
    var source: Source? = null

    @JsonProperty("typeId")
    var typeId: String? = null

    @JsonProperty("typeInternalName")
    var typeInternalName: String? = null

    @JsonProperty("view")
    var view: String? = null

}
