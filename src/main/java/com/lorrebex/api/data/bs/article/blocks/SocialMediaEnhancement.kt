/*
 * Holds a social post embed as its post URL, embed code, platform name and alignment, all raw
 * strings; isTwitterElement and isTiktokElement check typeInternalName, not these fields.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SocialMediaEnhancement : Block() {
    @get:JsonProperty("alignment")
    @set:JsonProperty("alignment")
    var alignment: String? = null

    @get:JsonProperty("embedCode")
    @set:JsonProperty("embedCode")
    var embedCode: String? = null

    @get:JsonProperty("postUrl")
    @set:JsonProperty("postUrl")
    var postUrl: String? = null

    @get:JsonProperty("socialPlatform")
    @set:JsonProperty("socialPlatform")
    var socialPlatform: String? = null

}
