/*
 * Lists the stat categories by their JSON text, with EMPTY as the fallback entry.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

enum class StatType(val statType: String) : Serializable {
    BASKETBALL ("Basketball"),
    BATTING("Batting"),
    PITCHING("Pitching"),
    PASSING("Passing"),
    RUSHING("Rushing"),
    RECEIVING("Receiving"),
    EMPTY("emptyString");

    companion object {
        /**
         * Returns the first entry whose text matches exactly, or null: "Batting" gives BATTING.
         */
        fun get(statType: String): StatType? {
            return StatType.values().filter { it.statType == statType }.firstOrNull()
        }
    }

}
