/*
 * Jackson model for an error body holding an errors array, each entry carrying id, title, detail
 * and status, with unknown keys skipped at both levels.
 */
package com.lorrebex.api.data.xssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class LinkErrorResponse {

    @JsonProperty("errors")
    var errors: List<Error>? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Error {
        @JsonProperty("id")
        var id: String? = null

        @JsonProperty("title")
        var title: String? = null

        @JsonProperty("detail")
        var detail: String? = null

        /**
         * Nullable Int, so a missing status stays null rather than 0.
         */
        @JsonProperty("status")
        var status: Int? = null
    }
}
