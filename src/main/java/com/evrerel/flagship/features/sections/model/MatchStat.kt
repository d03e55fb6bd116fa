/*
 * One named statistic whose name and value are both strings that may be null.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class MatchStat(
    var name: String? = null,
    var value: String? = null
) : Serializable
