/*
 * Groups a list of authors under one role name; it does not extend BasePojo, so it has no id or
 * other shared fields.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Byline {
    @JsonProperty("authors")
    var authors: List<Author>? = null
    @JsonProperty("roleName")
    var roleName: String? = null
}
