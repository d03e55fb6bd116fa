/*
 * Holds a video's playback flags and type as read from JSON by Jackson. A key that is absent
 * leaves its field null, and unknown keys are skipped.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class VideoSettings {
    @JsonProperty("autoplay")
    var autoplay: Boolean? = null

    @JsonProperty("controls")
    var controls: Boolean? = null

    @JsonProperty("loop")
    var loop: Boolean? = null

    @JsonProperty("muted")
    var muted: Boolean? = null

    @JsonProperty("type")
    var type: String? = null
}
