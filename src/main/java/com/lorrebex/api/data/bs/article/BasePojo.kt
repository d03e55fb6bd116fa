/*
 * Every property here is nullable and starts as null, so a subclass instance read from JSON leaves
 * any key the payload omits as null; unknown keys are skipped rather than failing the read.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

//base pojo for objects to extend for default props
@JsonIgnoreProperties(ignoreUnknown = true)
open class BasePojo {
    @JsonProperty("id")
    var id: String? = null
    @JsonProperty("migrationData")
    var migrationData: MigrationData? = null
    @JsonProperty("ownerSite")
    var ownerSite: Site? = null
    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @JsonProperty("publishDate")
    var publishDate: String? = null
    /**
     * Source itself extends this class, so a source object may carry its own id, ownerSite and
     * source in turn.
     */
    @JsonProperty("source")
    var source: Source? = null
    @JsonProperty("typeId")
    var typeId: String? = null
    @JsonProperty("typeInternalName")
    var typeInternalName: String? = null
    @JsonProperty("view")
    var view: String? = null
}
