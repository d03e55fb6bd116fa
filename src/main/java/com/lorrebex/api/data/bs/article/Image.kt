/*
 * Describes an image read from JSON: text fields, a pixel height and width, and one URL per sized
 * rendition. It extends Block, so it can appear in a Body's blocks list, and it is also the type
 * used for author pictures, print-only images and slides.
 */
package com.lorrebex.api.data.bs.article

import com.lorrebex.api.data.bs.article.blocks.Block
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Image : Block() {
    @JsonProperty("alignment")
    var alignment: String? = null
    @JsonProperty("altText")
    var altText: String? = null
    /**
     * Each of altText, caption, credit and description has an Override twin stored beside it;
     * nothing in this class picks one over the other.
     */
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
     * Int? so a missing dimension stays null instead of reading as 0.
     */
    @JsonProperty("height")
    var height: Int? = null
    @JsonProperty("originalUrl")
    var originalUrl: String? = null
    /**
     * Each URL property maps to the JSON key written in its annotation, e.g. url300x200 reads key
     * url300x200, so renaming the Kotlin property alone keeps the mapping.
     */
    @JsonProperty("url1125x750")
    var url1125x750: String? = null
    @JsonProperty("url180x180")
    var url180x180: String? = null
    @JsonProperty("url300x200")
    var url300x200: String? = null
    @JsonProperty("url840x560")
    var url840x560: String? = null
    @JsonProperty("urlXLarge")
    var urlXLarge: String? = null
    @JsonProperty("width")
    var width: Int? = null
}
