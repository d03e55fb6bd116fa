/*
 * Holds optional home and away GameTeam values, both null by default, and is Serializable.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Teams(
        var home: GameTeam? = null,
        var away: GameTeam? = null
) : Serializable
