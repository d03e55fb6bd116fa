/*
 * Holds a banner block's desktop image, a separate mobile image and two alt-text strings, one
 * plain and one override; all four fields stay null when the JSON omits them, and unknown keys are
 * skipped.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.lorrebex.api.data.bs.article.Image
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class BannerModule : Block() {
    @get:JsonProperty("altText")
    @set:JsonProperty("altText")
    var altText: String? = null

    @get:JsonProperty("altTextOverride")
    @set:JsonProperty("altTextOverride")
    var altTextOverride: String? = null

    @get:JsonProperty("image")
    @set:JsonProperty("image")
    var image: Image? = null

    @get:JsonProperty("mobileImage")
    @set:JsonProperty("mobileImage")
    var mobileImage: Image? = null

}
