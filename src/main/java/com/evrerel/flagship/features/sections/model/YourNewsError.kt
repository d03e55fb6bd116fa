/*
 * Error with a code, message and data text; the marker check is a case-sensitive substring test on
 * data.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class YourNewsError(
    val code: Int,
    val message: String,
    val data: String
) : Serializable {
    fun hasStoriesMarker(): Boolean {
        return data.contains("::stories::")
    }
}
