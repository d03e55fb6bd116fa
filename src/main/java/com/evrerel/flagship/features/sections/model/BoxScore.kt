/*
 * Mutable holder for the home and away stat lists, both null until set.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class BoxScore(
        var home: List<Stats>? = null,
        var away: List<Stats>? = null
) : Serializable
