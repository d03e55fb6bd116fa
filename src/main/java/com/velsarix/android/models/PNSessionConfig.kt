package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields may be absent from the payload, and time_zone maps to sessionTimezone, so an empty
 * object decodes with nulls.
 */
@Serializable
data class PNSessionConfig(
    /**
     * Specifies the time zone for session management.
     */
    @SerialName("time_zone")
    val sessionTimezone: String? = null,

    /**
     * Represents a relative time threshold value.
     */
    val threshold: RelativeDate? = null
)
