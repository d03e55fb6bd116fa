/*
 * Serializable data class holding two strings: an event name and an error.
 */
package com.quadator.connatixplayersdk.internal.imasdk.models

import kotlinx.serialization.Serializable

@Serializable
internal data class IMANonCriticalErrorPayload(
    val event: String,
    val error: String,
)
