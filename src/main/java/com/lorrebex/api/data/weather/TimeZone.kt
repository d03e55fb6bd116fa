/*
 * Jackson model for a time zone object; unknown keys are skipped, and absent keys leave null, 0 or
 * false, so a real zero offset looks the same as a missing one.
 */
package com.lorrebex.api.data.weather

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class TimeZone {
    @JsonProperty("Code")
    var code: String? = null

    @JsonProperty("Name")
    var name: String? = null

    @JsonProperty("GmtOffset")
    var gmtOffset = 0

    @JsonProperty("IsDaylightSaving")
    var isDaylightSaving = false

    @JsonProperty("NextOffsetChange")
    var nextOffsetChange: String? = null
}
