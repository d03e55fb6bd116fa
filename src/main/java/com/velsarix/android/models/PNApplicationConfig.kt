/*
 * Holds an app's fetched configuration as a kotlinx-serializable data class: its identity, flags,
 * frequency caps, commerce, Android notification, prompt, in-app message and session settings.
 * Optional sections default to null, and fetchedAt defaults to construction time.
 */
package com.velsarix.android.models

import com.velsarix.android.serializers.DateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Date

/**
 * appId, name, appKey and flags have no defaults, so decoding fails without them; fetchedAt and
 * originVersion serialize under their property names.
 */
@Serializable
@Suppress("LoggingSimilarMessage")
data class PNApplicationConfig(
    @Serializable(with = DateSerializer::class)
    val fetchedAt: Date = Date(),
    var originVersion: String? = null,
    // App Info
    @SerialName("app_id") val appId: Int,
    @SerialName("name") val name: String,
    @SerialName("app_key") val appKey: String,
    // Config Info
    val flags: MutableList<String>,
    @SerialName("frequency_caps") val frequencyCaps: PNAppFrequencyCaps? = null,
    @SerialName("ecomm_config") val ecommConfig: PNECommConfig? = null,
    // Android Specific Info
    val channels: MutableList<PNNotificationChannel>? = null,
    @SerialName("small_icon_url") val smallIconUrl: String? = null,
    @SerialName("notification_color") val notificationColor: String? = null,
    @SerialName("use_image_for_icon_when_present")
    val useImageForIconWhenPresent: Boolean? = null,
    val prompts: MutableList<PNPrompt>? = null,
    @SerialName("app_messages") val appMessages: PNAppMessageConfig? = null,
    @SerialName("session") val sessionConfig: PNSessionConfig? = null,
) {
    /**
     * Never returns null: falls back to a default-constructed FrequencyCapWithOccurrenceLimit when
     * frequencyCaps or its appMessages is null.
     */
    fun getFrequencyCapWithOccurrenceLimit(): FrequencyCapWithOccurrenceLimit {
        return frequencyCaps?.appMessages ?: FrequencyCapWithOccurrenceLimit()
    }
}
