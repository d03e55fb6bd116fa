package com.quadator.connatixplayersdk.internal.imasdk.models

import kotlinx.serialization.Serializable

/** Impression payload with the ad duration. */
@Serializable
internal data class IMAExternalAdImpressionPayload(
  override val id: String,
  val adDuration: Double,
) : IMAExternalPayload
