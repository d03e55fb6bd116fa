/*
 * Describes where content comes from: a code, display and internal names, an external id, and two
 * flags, isExternal and isHidden, that stay null rather than false when the key is absent.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Source : BasePojo() {
    @JsonProperty("code")
    var code: String? = null
    @JsonProperty("displayName")
    var displayName: String? = null
    @JsonProperty("externalId")
    var externalId: String? = null
    @JsonProperty("internalName")
    var internalName: String? = null
    @JsonProperty("isExternal")
    var isExternal: Boolean? = null
    @JsonProperty("isHidden")
    var isHidden: Boolean? = null
}
