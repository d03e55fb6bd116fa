/*
 * Jackson model whose data carries an id, a type and an attributes object holding the rdp flag.
 * NON_NULL on the outer and Data classes leaves null fields out when serialized; Attributes lacks
 * it, so a null rdp is written out as null.
 */
package com.lorrebex.api.data.member

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class RdpSettings {
    @JsonProperty("data")
    var data: Data? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    class Data {
        @JsonProperty("id")
        var id: String? = null
        @JsonProperty("type")
        var type: String? = null
        @JsonProperty("attributes")
        var attributes: Attributes? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Attributes {
        @JsonProperty("rdp")
        var rdp: Boolean? = null
    }
}
