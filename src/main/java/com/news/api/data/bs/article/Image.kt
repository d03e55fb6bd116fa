/*
 * Decodes an image as a Block subtype. It holds several sized URL variants, text fields with
 * matching override keys, dimensions, alignment and the original URL. Each property maps to its
 * own JSON key and defaults to null, and this class does not choose between a field and its
 * override or between sizes.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.news.api.data.bs.article.blocks.Block

@JsonIgnoreProperties(ignoreUnknown = true)
class Image : Block() {

    @JsonProperty("urlXLarge")
    var urlXLarge: String? = null

    @JsonProperty("url300x200")
    var url300x200: String? = null

    @JsonProperty("url180x180")
    var url180x180: String? = null

    @JsonProperty("url840x560")
    var url840x560: String? = null

    @JsonProperty("url1125x750")
    var url1125x750: String? = null

    @JsonProperty("altText")
    var altText: String? = null

    @JsonProperty("altTextOverride")
    var altTextOverride: String? = null

    @JsonProperty("caption")
    var caption: String? = null

    @JsonProperty("captionOverride")
    var captionOverride: String? = null

    @JsonProperty("credit")
    var credit: String? = null

    @JsonProperty("creditOverride")
    var creditOverride: String? = null

    @JsonProperty("description")
    var description: String? = null

    @JsonProperty("descriptionOverride")
    var descriptionOverride: String? = null

    /**
     * Height and width are boxed Int? values, so an absent key stays null instead of becoming 0.
     */
    @JsonProperty("height")
    var height: Int? = null

    @JsonProperty("width")
    var width: Int? = null

    @JsonProperty("alignment")
    var alignment: String? = null

    @JsonProperty("originalUrl")
    var originalUrl: String? = null

}
