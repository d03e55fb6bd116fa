/*
 * Holds the data section of a content webhook reply. Each constructor field defaults to
 * OptionalPropertyUnset, while its nullable type still admits an explicit null, so the model keeps
 * unset and null apart.
 */
package com.velsarix.android.models

import com.velsarix.android.wrappers.OptionalProperty
import com.velsarix.android.wrappers.OptionalPropertySerializer
import com.velsarix.android.wrappers.OptionalPropertyUnset
import kotlinx.serialization.Serializable

/**
 * impressionType sits in the class body rather than the constructor, so every instance carries the
 * fixed value dynamic.
 */
@Serializable
data class PNContentWebhookData(
    @Serializable(with = OptionalPropertySerializer::class)
    val image: OptionalProperty<String?> = OptionalPropertyUnset,
    @Serializable(with = OptionalPropertySerializer::class)
    val actions: OptionalProperty<List<PNNotificationAction>?> = OptionalPropertyUnset
) {
    // Serialized, but kept out of equals, hashCode and toString
    val impressionType: String = "dynamic"
}
