/*
 * Top-level content webhook reply; the notification and data sections may each be absent.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNContentWebhookResponse(
    val notification: PNContentWebhookNotification? = null,
    val data: PNContentWebhookData? = null
) {
}
