/*
 * Holds the serialized item type of a commerce item and maps it to an enum value, ignoring case.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.PNECommItemType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNECommConfig(
    @SerialName("item_type")
    internal val itemTypeRawValue: String = "unknown"
) {
    fun toItemType(): PNECommItemType {
        // For example, "event" and "Event" both map to EVENT, while the default "unknown" or any
        // other text maps to UNKNOWN.
        return when (itemTypeRawValue.uppercase()) {
            "EVENT" -> PNECommItemType.EVENT
            "PRODUCT" -> PNECommItemType.PRODUCT
            else -> PNECommItemType.UNKNOWN
        }
    }
}
