/*
 * Names a city by its key, with English and localized names, and Location uses it as parentCity.
 * All three fields stay null when absent.
 */
package com.lorrebex.api.data.weather

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * city model class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class City {
    @JsonProperty("EnglishName")
    var englishName: String? = null
    @JsonProperty("Key")
    var key: String? = null
    @JsonProperty("LocalizedName")
    var localizedName: String? = null
}
