/*
 * Block for view "SocialMediaEnhancement" carrying a post url, its embed code, the platform name
 * and an alignment, all plain strings left null when missing.
 */
package com.news.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SocialMediaEnhancement: Block() {
    @JsonProperty("alignment") var alignment: String? = null
    @JsonProperty("embedCode") var embedCode: String? = null
    @JsonProperty("postUrl") var postUrl: String? = null
    @JsonProperty("socialPlatform") var socialPlatform: String? = null
}
