/*
 * Identifies a country by ID, with English and localized names. Location nests one under Country,
 * and each field is null when absent.
 */
package com.lorrebex.api.data.weather

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * country model class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Country {
    @JsonProperty("EnglishName")
    var englishName: String? = null
    @JsonProperty("ID")
    var iD: String? = null
    @JsonProperty("LocalizedName")
    var localizedName: String? = null
}
