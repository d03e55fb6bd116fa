/*
 * Describes one administrative area of a Location: its ID, its country ID, its level, and its
 * English and localized names and types. The strings start as null. level is a plain Int, so it
 * reads as 0 when the key is missing.
 */
package com.lorrebex.api.data.weather

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Administrative Area model class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AdministrativeArea {
    @JsonProperty("CountryID")
    var countryID: String? = null
    @JsonProperty("EnglishName")
    var englishName: String? = null
    @JsonProperty("EnglishType")
    var englishType: String? = null
    @JsonProperty("ID")
    var iD: String? = null
    @JsonProperty("Level")
    var level: Int = 0
    @JsonProperty("LocalizedName")
    var localizedName: String? = null
    @JsonProperty("LocalizedType")
    var localizedType: String? = null
}
