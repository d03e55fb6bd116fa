/*
 * Models one node of a JSON section tree, with child sections nested under "children" and a Type
 * enum that maps JSON link types. Two sections are equal when their ids match, so sets and lookups
 * treat sections as duplicates by id alone.
 */
package com.selrator.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Section @JvmOverloads constructor(
        @SerializedName("id") val sectionId: String,
        @SerializedName("path") val sectionPath: String,
        @SerializedName("name") val sectionName: String,
        @SerializedName("nav_name") val sectionNavName: String,
        @SerializedName("type") val linkType: Type?,
        @SerializedName("children") val sections: List<Section>? = emptyList(),
        @SerializedName("sync_by_default") val syncByDefault: Boolean,
        @SerializedName("subtype") val subType: String?)
    : Serializable {

    /** The "saved" section (DefaultMenuFactory adds it to the menu) holds the saved articles. */
    val isSavedArticles: Boolean
        get() = "saved".equals(sectionId, ignoreCase = true)

    /**
     * Only sectionId is compared, so sections that differ in path, name or children still count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is Section) {
            return this.sectionId == other.sectionId
        }
        return false
    }

    override fun hashCode(): Int {
        return sectionId.hashCode()
    }

  /**
   * Gson maps the lowercase JSON strings to these constants; for example, "link" becomes WEB.
   */
  enum class Type {
    @SerializedName("section")
    PAGE_BUILDER,
    @SerializedName("link")
    WEB,
    @SerializedName("custom")
    CUSTOM,
    @SerializedName("weather")
    WEATHER
  }
}
