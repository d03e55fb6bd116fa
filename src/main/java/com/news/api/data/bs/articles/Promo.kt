/*
 * Describes one promoted story that Jackson maps from JSON. Every field is nullable and unknown
 * keys are ignored. It extends Block, and both Articles and Module hold lists of it as their
 * results.
 */
package com.news.api.data.bs.articles

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.news.api.data.bs.article.Image
import com.news.api.data.bs.article.Kicker
import com.news.api.data.bs.article.blocks.Block

@JsonIgnoreProperties(ignoreUnknown = true)
class Promo : Block() {
    @JsonProperty("description")
    var description: String? = null
    @JsonProperty("descriptionOverride")
    var descriptionOverride: String? = null
    @JsonProperty("image")
    var image: Image? = null
    @JsonProperty("kicker")
    var kicker: Kicker? = null
    @JsonProperty("linkUrl")
    var linkUrl: String? = null
    /**
     * Kept as the raw string from JSON, because nothing here parses it as a date.
     */
    @JsonProperty("promoDate")
    var promoDate: String? = null
    @JsonProperty("promoView")
    var promoView: String? = null
    @JsonProperty("title")
    var title: String? = null
    @JsonProperty("titleOverride")
    var titleOverride: String? = null
}
