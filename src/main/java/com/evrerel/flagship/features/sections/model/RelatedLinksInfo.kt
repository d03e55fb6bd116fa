package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * How a story's related links are laid out and sized.
 */
class RelatedLinksInfo(
        val size: Size? = null,
        val arrangement: Arrangement? = null
) : Serializable {
    /**
     * JSON values are lower-case and hyphenated. A value not listed here leaves arrangement null.
     */
    enum class Arrangement {
        @SerializedName("normal") NORMAL,
        @SerializedName("side-by-side") SIDE_BY_SIDE,
        @SerializedName("side-by-side-pipes") SIDE_BY_SIDE_PIPES
    }
}
