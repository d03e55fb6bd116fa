/*
 * Jackson model pairing two Measurment objects under the Metric and Imperial keys; either stays
 * null when its key is absent.
 */
package com.lorrebex.api.data.weather

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Value {
    @JsonProperty("Metric")
    var metric: Measurment? = null

    @JsonProperty("Imperial")
    var imperial: Measurment? = null
}
