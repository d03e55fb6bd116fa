/*
 * Holds config content read by Gson names: an image URL, heading and subheading text, an optional
 * section id and a list of Topic trees.
 */
package com.selrator.config

import com.google.gson.annotations.SerializedName
import com.evrerel.android.commons.config.BaseConfig
import java.io.Serializable

class YourNewsTopicsConfig
(
        val version: Int,
        @SerializedName("image_url") val imageUrl: String,
        @SerializedName("heading_text") val headingText: String,
        @SerializedName("subheading_text") val subHeadingText: String,
        @SerializedName("id") val sectionId: String?,
        @SerializedName("children") val topics: List<Topic>)
    : BaseConfig(), Serializable
