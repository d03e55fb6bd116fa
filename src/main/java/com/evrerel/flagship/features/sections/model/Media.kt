/*
 * Holds the media attached to a section item: image URL, type, size, art placement, overlay,
 * caption, link and video. Gson maps its snake_case JSON keys to these fields.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * When Kotlin callers omit them, aspectRatio defaults to 3f / 2 (1.5) and artWidth defaults to
 * ArtWidth.SMALL.
 */
data class Media(@SerializedName("promo_image") val promoImageURL: String?,
                 @SerializedName("media_type") val mediaType: MediaType?,
                 val width: Int,
                 val height: Int,
                 @SerializedName("aspect_ratio") var aspectRatio: Float = 3f / 2,
                 @SerializedName("art_position") var artPosition: ArtPosition?,
                 @SerializedName("art_width") var artWidth: ArtWidth? = ArtWidth.SMALL,
                 val overlay: Overlay?,
                 var caption: String?,
                 var url: String?,
                 var video: Video?) : Serializable
