package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Stories shown in the trending bar above a section front.
 */
data class TrendingItems(
        @SerializedName("items")
        var trendingItems: MutableList<TrendingStories>? = ArrayList()
) : Serializable
