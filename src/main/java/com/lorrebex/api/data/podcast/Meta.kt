/*
 * Holds a result count that both the episode and the series list responses share.
 */
package com.lorrebex.api.data.podcast

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Meta{
    /**
     * A missing key keeps the starting 0, but an explicit JSON null sets the field to null.
     */
    @JsonProperty("total")
    var total: Int? = 0
}
