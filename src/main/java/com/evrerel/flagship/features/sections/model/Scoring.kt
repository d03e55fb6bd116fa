/*
 * Groups the home and away Leader lists; either side may stay null.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Scoring(var home: List<Leader>? = null, var away: List<Leader>? = null): Serializable
