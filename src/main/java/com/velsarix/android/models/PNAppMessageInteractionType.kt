/*
 * Interaction action kinds; create falls back to NONE for unmatched strings.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
enum class PNAppMessageInteractionType {
    OPEN_URL,
    CLOSE,
    PROMPT_NOTIFICATIONS,
    NONE
}
