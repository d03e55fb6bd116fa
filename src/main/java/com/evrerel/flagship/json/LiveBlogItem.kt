/*
 * Extends BaseItem with Gson-mapped platform names and live blog entries; JSON_NAME holds the
 * string "liveblog".
 */
package com.evrerel.flagship.json

import com.google.gson.annotations.SerializedName

class LiveBlogItem : BaseItem() {
    companion object {
        @JvmStatic
        val JSON_NAME = "liveblog"
    }

    @SerializedName("platforms")
    val platforms = emptyList<String>()

    @SerializedName("entries")
    val entries = emptyList<LiveBlogEntryItem>()

}
