/*
 * Binds a JSON object of weather options, and reads the nested object under the accuweather key
 * into AccuWeather. Unknown keys are ignored at both levels.
 */
package com.lorrebex.api.data.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Weather {
    @JsonProperty("enabled")
    var enabled: Boolean? = null

    /**
     * Kept as a string so that leading zeros are not lost.
     */
    @JsonProperty("defaultZipCode")
    var defaultZipCode: String? = null

    @JsonProperty("weatherDetailPage")
    var weatherDetailPage: String? = null

    @JsonProperty("accuweather")
    var accuweather: AccuWeather? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class AccuWeather {
        @JsonProperty("baseEndpoint")
        var baseEndpoint: String? = null

        @JsonProperty("key")
        var key: String? = null
    }
}
