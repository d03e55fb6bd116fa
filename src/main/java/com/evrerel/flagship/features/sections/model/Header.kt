/*
 * Groups home and away team details, a start time and a description, all nullable.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Header(
        var home: HeaderTeam? = null,
        var away: HeaderTeam? = null,
        var startTime: Long? = null,
        var description: String? = null
) : Serializable
