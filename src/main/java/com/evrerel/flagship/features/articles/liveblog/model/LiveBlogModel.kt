/*
 * Gson-mapped live blog that holds its entries, type and platforms, and can be used wherever an
 * ArticleModelItem is expected.
 */
package com.evrerel.flagship.features.articles.liveblog.model

import com.google.gson.annotations.SerializedName
import com.evrerel.flagship.ArticleModelItem

data class LiveBlogModel(
    @SerializedName("entries")
    var entries: List<LiveBlogEntryModel>,
    @SerializedName("type")
    var type: String,
    @SerializedName("platforms")
    var platforms: List<String>
) : ArticleModelItem() {
    /**
     * The no-argument constructor starts with empty lists and an empty type.
     */
    constructor() : this(emptyList(), "", emptyList())
}
