package com.quadator.connatixplayersdk.internal.imasdk.models

import kotlinx.serialization.Serializable

/** Ad error payload with optional non-critical error details. */
@Serializable
internal data class IMAExternalAdErrorPayload(
  override val id: String,
  val errorCode: Int,
  val nonCriticalError: IMANonCriticalErrorPayload?,
) : IMAExternalPayload {
  /**
   * Convenience constructor for errors without non-critical details, so nonCriticalError is null.
   */
  constructor(id: String, errorCode: Int) : this(id, errorCode, null)
}
