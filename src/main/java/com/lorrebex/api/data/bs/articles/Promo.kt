/*
 * Describes one promoted item that links to content, read from JSON by Jackson. It carries display
 * text, an image, a kicker, an optional gallery and paywall markers. Promo extends Block, so it
 * can sit wherever a Block is expected, and Articles and Module hold lists of it. Unknown keys are
 * ignored, and every field here is nullable.
 */
package com.lorrebex.api.data.bs.articles

import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.article.Kicker
import com.lorrebex.api.data.bs.article.SubscriberExclusiveLabel
import com.lorrebex.api.data.bs.article.blocks.Block
import com.lorrebex.api.data.bs.article.blocks.SlideShowModule
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Promo : Block() {
    @JsonProperty("description")
    var description: String? = null

    /**
     * The description and its override are stored side by side. Nothing in this class picks one
     * over the other, so callers decide which to show.
     */
    @JsonProperty("descriptionOverride")
    var descriptionOverride: String? = null

    @JsonProperty("gallery")
    var gallery: SlideShowModule? = null

    @JsonProperty("image")
    var image: Image? = null

    @JsonProperty("kicker")
    var kicker: Kicker? = null

    @JsonProperty("linkUrl")
    var linkUrl: String? = null

    @JsonProperty("paywallTier")
    var paywallTier: String? = null

    /**
     * The date is kept as a raw string and is not parsed into a date type.
     */
    @JsonProperty("promoDate")
    var promoDate: String? = null

    @JsonProperty("promoView")
    var promoView: String? = null

    @JsonProperty("promotableId")
    var promotableId: String? = null

    @JsonProperty("subscriberExclusiveLabel")
    var subscriberExclusiveLabel: SubscriberExclusiveLabel? = null

    @JsonProperty("title")
    var title: String? = null

    @JsonProperty("titleOverride")
    var titleOverride: String? = null
}
