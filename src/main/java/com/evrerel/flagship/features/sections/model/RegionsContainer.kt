/*
 * Groups a page's regions, which Gson reads from hyphenated JSON keys such as top-content and
 * right-rail.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RegionsContainer(
        @SerializedName("top-content") val topRegion: Region,
        @SerializedName("main-content") val mainRegion: Region,
        @SerializedName("right-rail") private val rightRailInt: Region,
        @SerializedName("bottom-content") val bottomRegion: Region,
        @SerializedName("top-furniture") val topFurniture: Region?,
        @SerializedName("bottom-furniture") val bottomFurniture: Region?) : Serializable {

    /* The right rail region is not exposed; always null */
    val rightRail: Region?
        get() = null

    /**
     * Lists top, main and bottom regions in that order, so the furniture and right-rail regions
     * are never walked here.
     */
    val regions: List<Region>
        get() = listOf(topRegion, mainRegion, bottomRegion)
}
