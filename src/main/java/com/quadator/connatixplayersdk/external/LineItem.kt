/*
 * Holds one line item's settings; every field except id is nullable, and serialization goes
 * through LineItemSerializer rather than a generated serializer.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

@Serializable(with = LineItemSerializer::class)
data class LineItem(
    val id:String,
    val title: String?,
    val cpm: String?,
    val url: String?,
    val priority: Priority?,
    val contentRequestCap :Int?,
    val contentImpressionCap :Int?,
    val ignoreFilledRequests: Boolean?,
    val excludedSlots: List<ExcludedSlots>?,
    val viewability: Boolean?,
    val sound: Boolean?,
    val externalHlsFile :String?,
    val externalMediaFile :String?
)
