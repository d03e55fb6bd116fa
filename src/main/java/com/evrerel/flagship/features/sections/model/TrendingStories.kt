/*
 * Carries a story's title and url, filled by Gson from same-named JSON keys.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TrendingStories(
    @SerializedName("title")
    var title: String? = null,

    @SerializedName("url")
    var url: String? = null
) : Serializable
