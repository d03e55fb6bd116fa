/*
 * Caps occurrences per interval in seconds, plus a unit for displaying that interval.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.RelativeDateDisplayMetric
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FrequencyCapWithOccurrenceLimit(
    @Required val occurrences: Int = 1,
    @Required @SerialName("interval_seconds") val intervalSeconds: Double = 300.0,
    @Required @SerialName("display_metric") val displayMetric: RelativeDateDisplayMetric = RelativeDateDisplayMetric.SECONDS
)
