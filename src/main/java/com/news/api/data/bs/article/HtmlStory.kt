/*
 * Extends Story with one rawHtml string, which is null when the JSON key is absent.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class HtmlStory : Story() {

    @JsonProperty("rawHtml")
    var rawHtml: String? = null

}
