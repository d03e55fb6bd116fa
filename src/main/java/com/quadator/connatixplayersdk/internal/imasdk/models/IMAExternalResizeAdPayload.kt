/*
 * Serializable payload with width and height, the same shape as the init payload but kept as a
 * separate type.
 */
package com.quadator.connatixplayersdk.internal.imasdk.models

import kotlinx.serialization.Serializable

@Serializable
data class IMAExternalResizeAdPayload(
    override val id: String,
    val width: Int,
    val height: Int
) : IMAExternalPayload
