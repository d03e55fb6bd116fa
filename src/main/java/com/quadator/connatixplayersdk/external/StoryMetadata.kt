/*
 * Serializable story data whose title, duration and click URL may each be null.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

@Serializable
data class StoryMetadata(
    val title: String?,
    val duration: Int?,
    val clickUrl: String?,
)
