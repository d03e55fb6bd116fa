/*
 * Describes an embedded video by provider and provider-specific id, with title and description
 * each paired with an override, plus a thumbnail image and a settings object. The class is open
 * and is also the element type of PlaylistModule items, so the same bindings serve both standalone
 * videos and playlist entries.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.article.VideoProvider
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
open class VideoEnhancement : Block() {

    @get:JsonProperty("description")
    @set:JsonProperty("description")
    var description: String? = null

    @get:JsonProperty("descriptionOverride")
    @set:JsonProperty("descriptionOverride")
    var descriptionOverride: String? = null

    /**
     * Left null when the JSON has no settings object.
     */
    @get:JsonProperty("settings")
    @set:JsonProperty("settings")
    var settings: VideoSettings? = null

    @get:JsonProperty("thumbnail")
    @set:JsonProperty("thumbnail")
    var thumbnail: Image? = null

    @get:JsonProperty("title")
    @set:JsonProperty("title")
    var title: String? = null

    @get:JsonProperty("titleOverride")
    @set:JsonProperty("titleOverride")
    var titleOverride: String? = null

    @get:JsonProperty("videoProvider")
    @set:JsonProperty("videoProvider")
    var videoProvider: VideoProvider? = null

    @get:JsonProperty("videoProviderId")
    @set:JsonProperty("videoProviderId")
    var videoProviderId: String? = null

}
