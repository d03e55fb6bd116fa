/*
 * Recap of a live game holding scores, updates, leaders, scoring, match stats and a list of game
 * leaders, each optional and null by default.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class LiveRecap(var scores: List<Score>? = null, var updates: List<Update>? = null,
                     var leaders: Leaders? = null, var scoring: Scoring? = null,
                     var match: Match? = null, var game: List<Leader>? = null) : Serializable
