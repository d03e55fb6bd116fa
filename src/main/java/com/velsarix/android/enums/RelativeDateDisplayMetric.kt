/*
 * Time units for showing relative dates, ordered from seconds to days and serialized as lowercase
 * names.
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class RelativeDateDisplayMetric {
    @SerialName("seconds")
    SECONDS,
    @SerialName("minutes")
    MINUTES,
    @SerialName("hours")
    HOURS,
    @SerialName("days")
    DAYS,
}
