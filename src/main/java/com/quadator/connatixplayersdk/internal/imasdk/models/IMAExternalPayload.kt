/*
 * Sealed, so kotlinx.serialization can pick the concrete payload type polymorphically, and every
 * implementation supplies an id.
 */
package com.quadator.connatixplayersdk.internal.imasdk.models

import kotlinx.serialization.Serializable

@Serializable
sealed interface IMAExternalPayload {
    val id: String
}
