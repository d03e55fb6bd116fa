/*
 * Feature item that holds screenshot info and link text, read from the JSON keys screenshot_info
 * and link_text.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Base arguments are all null apart from the false flag, and unlike LiveBlogFeatureItem,
 * subItemType is fixed here rather than passed in.
 */
class LiveImageFeatureItem(
    @SerializedName("screenshot_info") var screenShotInfo: ScreenShotInfo?,
    @SerializedName("link_text") var linkText: String?) : FeatureItem(null, null,
    null, null, null, null, null, null,
    null, null, null, null, null, null, null, false,
    null, ""), Serializable {
}
