/*
 * Describes one extra administrative area in Location's list, with a level and English and
 * localized names.
 */
package com.lorrebex.api.data.weather

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * supplemental model class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SupplementalAdminAreas {
    @JsonProperty("EnglishName")
    var englishName: String? = null
    /**
     * This is a plain Int, so a missing Level reads as 0.
     */
    @JsonProperty("Level")
    var level: Int = 0
    @JsonProperty("LocalizedName")
    var localizedName: String? = null
}
