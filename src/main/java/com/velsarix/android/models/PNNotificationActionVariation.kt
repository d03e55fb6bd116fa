/*
 * Holds the alternative title of one action variation, decoded from JSON.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNNotificationActionVariation(
    val title: String
)
