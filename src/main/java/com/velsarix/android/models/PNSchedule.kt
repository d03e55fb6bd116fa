package com.velsarix.android.models

import com.velsarix.android.serializers.DateSerializer
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails when id, run_date_time_zone, run_date_window, run_date_start_utc, conditions or
 * behavior is missing. A missing run_date_end_utc leaves runEnd null, and both dates are read
 * through DateSerializer.
 */
@Serializable
data class PNSchedule(
    /**
     * Identifier of the Schedule.
     */
    val id: Long,

    @SerialName("run_date_time_zone")
    /**
     * Time zone name in which the Schedule should be run.
     */
    val runTimezone: String,

    @SerialName("run_date_window")
    /**
     * Time of day window within which the Message can render.
     */
    val runWindow: String,

    @SerialName("run_date_start_utc")
    @Serializable(with = DateSerializer::class)
    /**
     * Timestamp representing the start of the Schedule in UTC.
     */
    val runStart: Date,

    @SerialName("run_date_end_utc")
    @Serializable(with = DateSerializer::class)
    /**
     * Timestamp representing the end of the Schedule in UTC.
     */
    val runEnd: Date? = null,

    /**
     * Configuration of which conditions must pass prior to triggering a Message.
     */
    val conditions: PNAppMessageConditions,

    /**
     * Configuration control of rendering a Message.
     */
    val behavior: PNAppMessageBehavior
)
