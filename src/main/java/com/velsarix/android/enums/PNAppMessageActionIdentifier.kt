/*
 * Serializable identifiers for in-app message actions, with NONE as a value.
 */
package com.velsarix.android.enums

import kotlinx.serialization.Serializable

@Serializable
enum class PNAppMessageActionIdentifier {
    PAGE_LOAD_COMPLETED,
    IAM_PRIMARY,
    IAM_SECONDARY,
    IAM_CLOSE,
    NONE
}
