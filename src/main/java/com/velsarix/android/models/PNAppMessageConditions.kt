package com.velsarix.android.models

import com.velsarix.android.enums.PNSessionScope
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Display conditions; type falls back to SESSION_START when absent from the serialized form.
 */
@Serializable
data class PNAppMessageConditions(
    val type: PNSessionScope = PNSessionScope.SESSION_START,
    @SerialName("time_in_app") val timeInApp: RelativeDate? = null,
    val triggers: Triggers? = null,
) {
    // Keys of the first condition map in the first trigger group, as a copied set.
    fun getTriggerKeys(): Set<String> {
        // Yields an empty set when triggers, the first group or its first map is missing.
        return triggers?.and?.firstOrNull()?.ors?.firstOrNull()?.keys?.toSet() ?: emptySet()
    }
}
