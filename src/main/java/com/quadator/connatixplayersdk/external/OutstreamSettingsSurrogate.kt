/*
 * Holds an end-ad-break policy as a plain integer for kotlinx serialization.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

@Serializable
internal data class OutstreamSettingsSurrogate(
    val endAdBreakPolicy: Int
)
