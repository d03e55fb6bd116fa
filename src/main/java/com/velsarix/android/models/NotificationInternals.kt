/*
 * Holds a notification's optional title and body, both left mutable.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class NotificationInternals(
    var title: String? = null,
    var body: String? = null
)
