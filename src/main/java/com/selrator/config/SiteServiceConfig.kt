/*
 * Holds the site's section tree and turns its top level into ModelSection lists of path and
 * display name. Each list is built on its first read and then served from its cache.
 */
package com.selrator.config

import com.google.gson.annotations.SerializedName
import com.evrerel.android.commons.config.BaseConfig
import com.evrerel.flagship.features.sections.model.Section as ModelSection
import java.io.Serializable

class SiteServiceConfig
(
        val version: Int,
        @SerializedName("id") val sectionId: String,
        @SerializedName("children") val sections: List<Section>)
  : BaseConfig(), Serializable {

  // topNavSections and topSections each keep their own cache, so each returns the names it asks for.
  private var sectionsCache: List<ModelSection>? = null
  // Being transient, Java serialization and Gson skip this field, and it is rebuilt on the next
  // read.
  @Transient private var navSectionsCache: List<ModelSection>? = null

  // Appends one entry per direct child to the given list and returns that list; grandchildren are
  // not visited, and a null source leaves the list unchanged.
  private fun extractSections(from: List<Section>?,
      to: MutableList<ModelSection>, useNavName: Boolean): List<ModelSection> {
    from?.let {
      for (childSection in from) {
        // With nav names on, a section named "World" with nav name "Intl" yields "Intl"; a null
        // nav name falls back to sectionName.
        val name = if (useNavName && childSection.sectionNavName != null) {
          childSection.sectionNavName
        } else {
          childSection.sectionName
        }
        to.add(ModelSection(childSection.sectionPath, name))
      }
    }
    return to
  }

  val topNavSections: List<ModelSection>
    get() {
      if (navSectionsCache == null) {
        navSectionsCache = extractSections(sections, ArrayList(), true)
      }
      return navSectionsCache!!
    }

  val topSections: List<ModelSection>
    get() {
      if (sectionsCache == null) {
        sectionsCache = extractSections(sections, ArrayList(), false)
      }
      return sectionsCache!!
    }
}
