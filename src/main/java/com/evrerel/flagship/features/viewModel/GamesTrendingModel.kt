/*
 * Gson-mapped trending-bar game settings; TrendingNewsViewModel uses position as the insert index
 * and compares type, ignoring case, to choose the entry.
 */
package com.evrerel.flagship.features.viewModel

import com.google.gson.annotations.SerializedName

data class GamesTrendingModel(
    @SerializedName("isEnabled") var isEnabled: Boolean = false,
    @SerializedName("position") var position: Int = 0,
    @SerializedName("type") var type: String = "",
    @SerializedName("title") var title: String = "",
)
