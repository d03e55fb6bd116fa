/*
 * Carries a featured image's URL, width, height, link and caption. The image URL comes from the
 * image_url key.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Featured(@SerializedName("image_url") val imageURL: String,
                    val width: Int,
                    val height: Int,
                    val url: String,
                    val caption: String
) : Serializable
