/*
 * Font styles a blurb can use, each bound through SerializedName to a hyphenated JSON string.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class BlurbStyle {

    @SerializedName("normal-style") NORMAL_STYLE,
    @SerializedName("like-article-body") LIKE_ARTICLE_BODY;

}
