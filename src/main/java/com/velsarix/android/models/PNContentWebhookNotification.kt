/*
 * Models the notification section of a content webhook reply.
 */
package com.velsarix.android.models

import com.velsarix.android.wrappers.OptionalProperty
import com.velsarix.android.wrappers.OptionalPropertySerializer
import com.velsarix.android.wrappers.OptionalPropertyUnset
import kotlinx.serialization.Serializable

/**
 * title falls back to plain null, but body is wrapped so an unset body stays distinct from an
 * explicit null.
 */
@Serializable
data class PNContentWebhookNotification(
    val title: String? = null,
    @Serializable(with = OptionalPropertySerializer::class)
    val body: OptionalProperty<String?> = OptionalPropertyUnset
) {
}
