/*
 * Models an amendment to a story: date and text strings plus an UpdateType enum. The enum writes
 * its display string through the JsonValue method and maps a string back through fromValue, using
 * a lookup table built once from all of its constants.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue

@JsonIgnoreProperties(ignoreUnknown = true)
class Revision : BasePojo() {
    @JsonProperty("date")
    var date: String? = null
    @JsonProperty("text")
    var text: String? = null
    @JsonProperty("updateType")
    var updateType: UpdateType? = null

    /**
     * Each constant stores its display string; toString and value() both return it, so UPDATE
     * prints as Update.
     */
    enum class UpdateType(private val value: String) {
        UPDATE("Update"),
        CORRECTION("Correction");

        override fun toString(): String {
            return value
        }

        @JsonValue
        fun value(): String {
            return value
        }

        companion object {
            private val CONSTANTS = HashMap<String, UpdateType>()

            /**
             * Filled from values() when the companion object first initialises, giving the keys
             * Update and Correction.
             */
            init {
                for (c in values()) {
                    CONSTANTS[c.value] = c
                }
            }

            /**
             * Lookup is exact and case sensitive: Correction returns CORRECTION, while correction
             * or an empty string throws IllegalArgumentException carrying that text.
             */
            @JsonCreator
            fun fromValue(value: String): UpdateType {
                return CONSTANTS[value] ?: throw IllegalArgumentException(value)
            }
        }
    }
}
