/*
 * Jackson target for a consumer lookup reply: JSON fields map by name onto nullable properties, so
 * any absent field stays null.
 */
package com.lorrebex.api.data.ssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FindConsumerResponse {
    @JsonProperty("masterId")
    var masterId: String? = null

    /**
     * Typed as Any so that whatever JSON shape arrives is kept without a fixed model.
     */
    @JsonProperty("messages")
    var messages: Any? = null

    @JsonProperty("returnCode")
    var returnCode: String? = null

    @JsonProperty("returnMsg")
    var returnMsg: String? = null
}
