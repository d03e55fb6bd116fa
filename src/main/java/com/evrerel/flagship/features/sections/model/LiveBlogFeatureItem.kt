/*
 * Feature item that carries a prime-time URL and a count, read from the JSON keys prime_time_url
 * and num_to_show.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every base FeatureItem argument is null except the false sixteenth argument and the caller's
 * subItemType.
 */
class LiveBlogFeatureItem(
    @SerializedName("prime_time_url") var primeTimeURL: String?,
    @SerializedName("num_to_show") var numberToShow: Int,
    subItemType: String?) : FeatureItem(null, null,
    null, null, null, null, null, null,
    null, null, null, null, null, null, null, false,
    null, subItemType), Serializable
