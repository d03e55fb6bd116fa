/*
 * Holds a source's ID and type, which Gson reads from the snake_case keys source_id and
 * source_type.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Source(
    @SerializedName("source_id") val sourceID: String,
    @SerializedName("source_type") val sourceType: String
) : Serializable
