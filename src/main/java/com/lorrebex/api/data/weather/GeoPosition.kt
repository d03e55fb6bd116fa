/*
 * Gives a location's latitude and longitude, plus an elevation of type Value.
 */
package com.lorrebex.api.data.weather

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * geo position model class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GeoPosition {
    @JsonProperty("Elevation")
    var elevation: Value? = null
    /**
     * A Float keeps about seven significant digits, and a missing coordinate reads as 0.
     */
    @JsonProperty("Latitude")
    var latitude: Float = 0f
    @JsonProperty("Longitude")
    var longitude: Float = 0f
}
