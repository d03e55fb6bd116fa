/*
 * Holds a single policy value, serialized by OutstreamSettingsSerializer instead of generated
 * code.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

@Serializable(with = OutstreamSettingsSerializer::class)
data class OutstreamSettings(
    val endAdBreakPolicy: EndAdBreakPolicy
)
