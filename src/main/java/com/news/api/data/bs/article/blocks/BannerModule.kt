/*
 * Block chosen for view "BannerModule", carrying alt text, an altTextOverride string, and separate
 * default and mobile images, each null when absent.
 */
package com.news.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.news.api.data.bs.article.Image

@JsonIgnoreProperties(ignoreUnknown = true)
class BannerModule : Block() {
    @JsonProperty("altText") var altText: String? = null
    @JsonProperty("altTextOverride") var altTextOverride: String? = null
    @JsonProperty("image") var image: Image? = null
    @JsonProperty("mobileImage") var mobileImage: Image? = null
}
