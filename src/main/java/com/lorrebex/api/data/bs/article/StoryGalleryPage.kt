/*
 * Gallery form of Story, chosen when the view is "StoryGalleryPage", adding a list of promo items.
 */
package com.lorrebex.api.data.bs.article

import com.lorrebex.api.data.bs.articles.Promo
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = false)
open class StoryGalleryPage : Story() {

    @JsonProperty("items")
    var items: List<Promo>? = null

}
