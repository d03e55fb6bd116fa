/*
 * Describes one live blog entry as Gson reads it: the JSON key date fills lastUpdateTimestamp,
 * published_date fills publishedTimestamp, and id fills entryID.
 */
package com.evrerel.flagship.features.articles.liveblog.model

import com.google.gson.annotations.SerializedName
import com.evrerel.flagship.ArticleModelItem

data class LiveBlogEntryModel(
    @SerializedName("author")
    var author: String,
    @SerializedName("items")
    var items: List<ArticleModelItem>,
    @SerializedName("date")
    var lastUpdateTimestamp: Long,
    @SerializedName("published_date")
    var publishedTimestamp: Long,
    @SerializedName("id")
    var entryID: Long
)
