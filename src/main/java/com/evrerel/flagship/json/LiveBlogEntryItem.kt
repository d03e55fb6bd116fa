/*
 * Describes one live blog entry whose JSON keys are mapped by Gson; "date" becomes
 * lastUpdateTimestamp and "id" becomes entryID.
 */
package com.evrerel.flagship.json

import com.google.gson.annotations.SerializedName

data class LiveBlogEntryItem(
        @SerializedName("author") val author: String = "",
        @SerializedName("items") val items: List<Item> = emptyList(),
        @SerializedName("date") val lastUpdateTimestamp: Long = 0L,
        @SerializedName("published_date") val publishedTimestamp: Long = 0L,
        @SerializedName("id") val entryID: Long = 0L
)
