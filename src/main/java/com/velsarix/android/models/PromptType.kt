/*
 * Serializable enum of prompt types, each carrying its own name as value.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
enum class PromptType(val value: String) {
    NOTIFICATION("NOTIFICATION"),
    UNKNOWN("UNKNOWN");
}
