/*
 * Serializable pre-permission prompt outcomes: accepted or dismissed.
 */
package com.velsarix.android.enums

import kotlinx.serialization.Serializable

@Serializable
enum class PNPrePermissionResponse {
    ACCEPTED,
    DISMISSED
}
