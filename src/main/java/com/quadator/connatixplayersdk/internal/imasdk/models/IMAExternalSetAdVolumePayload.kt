/*
 * Serializable payload pairing the id that IMAExternalPayload requires with a Float volume.
 */
package com.quadator.connatixplayersdk.internal.imasdk.models

import kotlinx.serialization.Serializable

@Serializable
internal class IMAExternalSetAdVolumePayload(
    override val id: String,
    val volume: Float,
) : IMAExternalPayload
