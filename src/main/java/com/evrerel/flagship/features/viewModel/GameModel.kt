/*
 * Gson-mapped game entry; each field is read from the JSON key in its annotation and defaults to
 * an empty string.
 */
package com.evrerel.flagship.features.viewModel

import com.google.gson.annotations.SerializedName

data class GameModel(
    @SerializedName("title") val gameTitle: String = "",
    @SerializedName("image") val gameImage: String = "",
    @SerializedName("description") val gameDescription: String = "",
    @SerializedName("gameUrl") val gameUrl: String = "",
)
