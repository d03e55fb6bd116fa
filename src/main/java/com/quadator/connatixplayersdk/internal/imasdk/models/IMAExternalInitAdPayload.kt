/*
 * Serializable payload that adds integer width and height to the shared id.
 */
package com.quadator.connatixplayersdk.internal.imasdk.models

import kotlinx.serialization.Serializable

@Serializable
data class IMAExternalInitAdPayload(
    override val id: String,
    val width: Int,
    val height: Int
) : IMAExternalPayload
