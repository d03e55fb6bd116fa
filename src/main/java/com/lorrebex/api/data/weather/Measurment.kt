/*
 * Holds a single measurement as a unit name, a unit type code and a value.
 */
package com.lorrebex.api.data.weather

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * measurement model class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Measurment {
    @JsonProperty("Unit")
    var unit: String? = null
    /**
     * unitType and value are plain Ints, so a missing key reads as 0.
     */
    @JsonProperty("UnitType")
    var unitType: Int =0
    @JsonProperty("Value")
    var value: Int = 0

}
