/*
 * Holds an optional radius per corner, mapped to snake_case JSON keys.
 */
package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any corner missing from the JSON stays null.
 */
@Serializable
data class CornerRadiusConfig(
    @SerialName("top_left") val topLeft: Int? = null,
    @SerialName("top_right") val topRight: Int? = null,
    @SerialName("bottom_right") val bottomRight: Int? = null,
    @SerialName("bottom_left") val bottomLeft: Int? = null
)
