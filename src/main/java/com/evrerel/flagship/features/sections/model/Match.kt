/*
 * Home and away statistics for a match, each held as a nullable list of name and value pairs.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Match(
        var home: List<MatchStat>? = null,
        var away: List<MatchStat>? = null
) : Serializable
