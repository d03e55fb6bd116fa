package com.quadator.connatixplayersdk.internal.imasdk.models

import kotlinx.serialization.Serializable

/** Metadata of a loaded ad. */
@Serializable
internal data class IMAExternalAdLoadedPayload(
  override val id: String,
  val creativeId: String,
  val skipOffset: Double,
  val clickThroughUrl: String,
  val mediaUrl: String,
  val adDuration: Double,
  val mediaWidth: Int,
  val mediaHeight: Int,
) : IMAExternalPayload
