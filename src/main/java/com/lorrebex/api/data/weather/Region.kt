/*
 * Identifies a region by ID, with English and localized names. Location holds one under Region,
 * and each field is null when absent.
 */
package com.lorrebex.api.data.weather

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * region model class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Region {
    @JsonProperty("EnglishName")
    var englishName: String? = null
    @JsonProperty("ID")
    var iD: String? = null
    @JsonProperty("LocalizedName")
    var localizedName: String? = null
}
