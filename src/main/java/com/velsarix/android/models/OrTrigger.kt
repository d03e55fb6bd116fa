/*
 * Reads a JSON "or" array whose entries map string keys to qualifier-to-string maps.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.PNConditionTriggerQualifier
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * ors stays null when the key is absent.
 */
@Serializable
data class OrTrigger(
    @SerialName("or") val ors: List<Map<String, Map<PNConditionTriggerQualifier, String>>>? = null
)
