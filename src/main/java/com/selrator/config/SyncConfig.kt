/*
 * Reads a sync config from a raw JSON resource and looks up sections by id.
 */
package com.selrator.config

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.evrerel.android.commons.config.BaseConfig

open class SyncConfig : BaseConfig() {

  var version : Int = 0
  @SerializedName("sections") var sections : List<Section>? = null

  companion object {
    /**
     * Returns the first entry with the same id, or null when none matches or the list is null.
     */
    fun findSection(section: Section, sections: List<Section>?):Section? {
      return sections?.find{x -> x.sectionId == section.sectionId }
    }

    fun parse(context: Context, resId: Int): SyncConfig? {
      return try {
        Gson().fromJson(context.resources.openRawResource(resId)
                .reader(), TypeToken.get(SyncConfig::class.java).type)
      } catch (throwable: Throwable) {
        SyncConfig()
      }
    }
  }
}
