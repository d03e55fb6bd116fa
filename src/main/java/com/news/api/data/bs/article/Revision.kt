/*
 * Records one amendment to an article: its date, its text and an update type decoded from a fixed
 * set of strings.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue
import java.util.HashMap

@JsonIgnoreProperties(ignoreUnknown = true)
class Revision : BasePojo() {

    @JsonProperty("date")
    var date: String? = null

    @JsonProperty("text")
    var text: String? = null

    @JsonProperty("updateType")
    var updateType: UpdateType? = null

    enum class UpdateType private constructor(private val value: String) {

        UPDATE("Update"),
        CORRECTION("Correction");

        override fun toString(): String = value

        @JsonValue
        fun value(): String = value

        companion object {

            /**
             * Filled in the companion init, which runs after all enum constants exist, so values()
             * is complete when the map is built.
             */
            private val CONSTANTS: HashMap<String, UpdateType> = HashMap<String, UpdateType>()

            init {
                UpdateType.values().forEach({ c ->
                    run {
                        UpdateType.CONSTANTS.put(c.value, c)
                    }
                })
            }

            /**
             * Lookup is exact and case-sensitive: "Correction" gives CORRECTION, while
             * "correction" or any other string throws IllegalArgumentException. That exception
             * fails decoding of the enclosing object despite ignoreUnknown.
             */
            @JsonCreator
            fun fromValue(value: String): UpdateType = UpdateType.CONSTANTS[value] ?: throw IllegalArgumentException(value)

        }

    }

}
