package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One in-app message as the message service delivers it: its page URL and the schedules that
 * decide when it shows.
 */
@Serializable
data class PNAppMessage(
    val id: Long,
    val name: String,
    @SerialName("url") val url: String? = null,
    @SerialName("html") val html: String? = null,
    val schedules: List<PNSchedule>? = null
)
