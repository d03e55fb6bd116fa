/*
 * Describes a newsletter sign-up block by title, description, call-to-action text and a newsletter
 * id, all strings that stay null when absent. The class is open, so subclasses inherit these
 * bindings.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
open class NewsletterModule : Block() {
    @get:JsonProperty("callToAction")
    @set:JsonProperty("callToAction")
    var callToAction: String? = null

    @get:JsonProperty("description")
    @set:JsonProperty("description")
    var description: String? = null

    @get:JsonProperty("newsletterId")
    @set:JsonProperty("newsletterId")
    var newsletterId: String? = null

    @get:JsonProperty("title")
    @set:JsonProperty("title")
    var title: String? = null

}
