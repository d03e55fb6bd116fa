/*
 * Serializable interval in seconds with an optional display metric, read from snake_case keys.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.RelativeDateDisplayMetric
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RelativeDate(
    @SerialName("interval_seconds")
    val intervalSeconds: Double,
    @SerialName("display_metric")
    val displayMetric: RelativeDateDisplayMetric? = null
) {
    /**
     * The no-argument form sets SECONDS, unlike the primary default of null.
     */
    constructor() : this(0.0, RelativeDateDisplayMetric.SECONDS)
}
