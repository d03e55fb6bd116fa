/*
 * Enumerates link kinds that Gson reads from JSON, matching each constant to the lowercase string
 * in its SerializedName; an unrecognized string gives null.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class LinkType {
    @SerializedName("article")
    ARTICLE,
    @SerializedName("blog")
    BLOG,
    @SerializedName("gallery")
    GALLERY,
    @SerializedName("video")
    VIDEO,
    @SerializedName("web")
    WEB,
    @SerializedName("none")
    NONE
}
