/*
 * Serializable comparison qualifiers: greater, greater-or-equal, less, less-or-equal, equal.
 */
package com.velsarix.android.enums

import kotlinx.serialization.Serializable

@Serializable
enum class PNConditionTriggerQualifier {
    GT,
    GTE,
    LT,
    LTE,
    EQ
}
