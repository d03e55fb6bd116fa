/*
 * Serializable payload that carries only the shared string id and no other fields.
 */
package com.quadator.connatixplayersdk.internal.imasdk.models

import kotlinx.serialization.Serializable

@Serializable
data class IMAExternalGenericPayload(
    override val id: String,
) : IMAExternalPayload
