/*
 * Holds one conditions reading. It has observation times, day and precipitation flags, an icon
 * number, text, links and a temperature of type Value. The Int and Boolean fields fall back to 0
 * or false when their key is missing, so an absent key reads like a real zero or false.
 */
package com.lorrebex.api.data.weather

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * condition model class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Condition {
    @JsonProperty("EpochTime")
    var epochTime: Int = 0
    @JsonProperty("HasPrecipitation")
    var hasPrecipitation: Boolean = false
    @JsonProperty("IsDayTime")
    var isDayTime: Boolean = false
    @JsonProperty("Link")
    var link: String? = null
    @JsonProperty("LocalObservationDateTime")
    var localObservationDateTime: String? = null
    @JsonProperty("MobileLink")
    var mobileLink: String? = null
    /**
     * The type is Any?, so it takes whatever JSON value appears there.
     */
    @JsonProperty("PrecipitationType")
    var precipitationType: Any? = null
    @JsonProperty("Temperature")
    var temperature: Value? = null
    @JsonProperty("WeatherIcon")
    var weatherIcon: Int = 0
    @JsonProperty("WeatherText")
    var weatherText: String? = null
}
