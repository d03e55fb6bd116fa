/*
 * Serializable payload that pairs the shared id with one url string.
 */
package com.quadator.connatixplayersdk.internal.imasdk.models

import kotlinx.serialization.Serializable

@Serializable
data class IMAExternalRequestAdPayload(
    override val id: String,
    val url: String
) : IMAExternalPayload
