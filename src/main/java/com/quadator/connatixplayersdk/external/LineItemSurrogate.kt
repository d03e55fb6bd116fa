/*
 * Defines the serializable shape of a line item, with priority and excluded slots held as raw
 * integers.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

/**
 * Only id is required, and every other field falls back to null when absent.
 */
@Serializable
internal data class LineItemSurrogate(
    val id: String,
    val title: String? = null,
    val cpm: String? = null,
    val url: String? = null,
    val priority: Int? = null,
    val contentRequestCap: Int? = null,
    val contentImpressionCap: Int? = null,
    val ignoreFilledRequests: Boolean? = null,
    val excludedSlots: List<Int>? = null,
    val viewability: Boolean? = null,
    val sound: Boolean? = null,
    val externalHlsFile: String? = null,
    val externalMediaFile: String? = null
)
