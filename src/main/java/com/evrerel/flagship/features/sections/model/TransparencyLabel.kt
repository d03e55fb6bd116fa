package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Transparency label (e.g. sponsored content); it replaces the item's own label when present.
 */
data class TransparencyLabel(
        @SerializedName("primary_text") val primaryText: String?,
        @SerializedName("secondary_text") val secondaryText: String?,
        val link: Link?,
        val alignment: Alignment?
) : Serializable
