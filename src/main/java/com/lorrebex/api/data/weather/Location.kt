/*
 * Gathers one location record and nests AdministrativeArea, Country, GeoPosition, Region, a parent
 * City, supplemental areas and a time zone under their JSON keys. Nested objects and strings stay
 * null when absent, while isAlias, rank and version fall back to false or 0. Unknown keys are
 * skipped at this level and in each nested class shown.
 */
package com.lorrebex.api.data.weather

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * location model class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Location {
    @JsonProperty("AdministrativeArea")
    var administrativeArea: AdministrativeArea? = null
    @JsonProperty("Country")
    var country: Country? = null
    /**
     * Both the list and its elements are nullable, so a null entry inside the array is kept as
     * null.
     */
    @JsonProperty("DataSets")
    var dataSets: List<String?>? = null
    @JsonProperty("EnglishName")
    var englishName: String? = null
    @JsonProperty("GeoPosition")
    var geoPosition: GeoPosition? = null
    @JsonProperty("IsAlias")
    var isAlias: Boolean = false
    @JsonProperty("Key")
    var key: String? = null
    @JsonProperty("LocalizedName")
    var localizedName: String? = null
    @JsonProperty("ParentCity")
    var parentCity: City? = null
    @JsonProperty("PrimaryPostalCode")
    var primaryPostalCode: String? = null
    @JsonProperty("Rank")
    var rank: Int = 0
    @JsonProperty("Region")
    var region: Region? = null
    /**
     * Like dataSets, the list itself and each of its elements may be null.
     */
    @JsonProperty("SupplementalAdminAreas")
    var supplementalAdminAreas: List<SupplementalAdminAreas?>? = null
    @JsonProperty("TimeZone")
    var timeZone: TimeZone? = null
    @JsonProperty("Type")
    var type: String? = null
    @JsonProperty("Version")
    var version: Int = 0
}
