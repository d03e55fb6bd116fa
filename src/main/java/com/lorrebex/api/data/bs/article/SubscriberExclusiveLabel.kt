/*
 * Holds the display data for the label a Story carries in subscriberExclusiveLabel, with unknown
 * keys ignored.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SubscriberExclusiveLabel : BasePojo() {

    @JsonProperty("accentColor")
    var accentColor: String? = null

    /**
     * Kept apart from accentColor so dark mode can use its own color; both are raw strings and are
     * not validated.
     */
    @JsonProperty("accentColorDarkMode")
    var accentColorDarkMode: String? = null

    @JsonProperty("displayName")
    var displayName: String? = null

    @JsonProperty("labelImage")
    var labelImage: String? = null

    @JsonProperty("link")
    var link: String? = null

    @JsonProperty("name")
    var name: String? = null

}
