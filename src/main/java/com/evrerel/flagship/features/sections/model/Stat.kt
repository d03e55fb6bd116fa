/*
 * Lists the known individual stats. Each entry carries the key text that appears in the JSON, so
 * StatsDeserializer can turn JSON keys into entries.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

enum class Stat(val statName: String) : Serializable {
    YARDS("yards"),
    TOUCHDOWNS("touchDowns"),
    LONGEST_GAIN("longestGain"),
    COMPLETIONS("completions"),
    ATTEMPTS("attempts"),
    INTERCEPTIONS("interceptions"),
    CARRIES("carries"),
    RECEPTIONS("receptions"),
    FIELD_GOALS("fieldGoals"),
    MINUTES("minutes"),
    POINTS("points"),
    REBOUNDS("rebounds"),
    ASSISTS("assists"),
    HITS("hits"),
    AT_BATS("atBats"),
    RUNS("runs"),
    HOME_RUN("homeRuns"),
    RUNS_BATTED_IN("runsBattedIn"),
    INNINGS_PITCHED("inningsPitched"),
    EARNED_RUNS("earnedRuns"),
    WALKS("walks"),
    STRIKEOUTS("strikeOuts"),
    EMPTY("emptyString");

    companion object {
        /**
         * Scans every entry and compares statName exactly, so "yards" returns YARDS while "Yards"
         * or an unknown key returns null.
         */
        fun get(statName: String): Stat? =
                values().firstOrNull {
                    it.statName == statName
                }
    }

}
