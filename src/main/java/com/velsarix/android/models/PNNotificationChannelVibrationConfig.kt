package com.velsarix.android.models

import kotlinx.serialization.Serializable

/**
 * The pattern is left null by default, and equals() compares that LongArray by reference, so two
 * configs with equal patterns are not equal.
 */
@Serializable
data class PNNotificationChannelVibrationConfig(
    /** Not encoded when left at the default of true */
    val enabled: Boolean = true,

    /** Vibration pattern in milliseconds */
    val pattern: LongArray? = null
)
