/*
 * Turns a JSON node of edition rules into a PSConfigEditionRules and reports any failure through
 * ReaderManager instead of throwing. parseEditionRules copies a few scalar settings and up to four
 * string lists into one new object, field by field. It returns that object, or null when the node
 * is null or any step throws.
 */
package com.sollario.configlib.parser.config

import android.text.TextUtils
import com.sollario.configlib.ConfigInstance
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

class EditionRulesParser(val configInstance: ConfigInstance): IEditionRulesParser{

  /**
   * Keys missing from the node do not cause a failure: optString yields an empty string,
   * optBoolean yields false and optJSONArray yields null, so a sparse node still produces a
   * result.
   */
  override fun parseEditionRules(node: JSONObject?): PSConfigEditionRules? {
      try {
        if(node != null){
          val result = PSConfigEditionRules()

          result.articleview = node.optString("articleview")


            result.isAutolive = node.optBoolean("autolive")

            // The lowercase key is read first. If it is absent or empty, TextUtils.isEmpty
            // triggers a second read of "phoneTemplate", so {"phoneTemplate":"grid"} still gives
            // "grid", while a non-empty lowercase value always wins.
            result.phoneTemplate = node.optString("phonetemplate")
            if(TextUtils.isEmpty(result.phoneTemplate)) {
                // fall back to the camel-case key
                result.phoneTemplate = node.optString("phoneTemplate")
            }


          // A missing key, a non-array value or an empty array leaves showHeaderOnSection
          // unassigned rather than set to an empty list; the same rule holds for the three arrays
          // below.
          val showHeaderOnSectionArray = node.optJSONArray("showHeaderOnSection")
          if(showHeaderOnSectionArray != null) {
            val length = showHeaderOnSectionArray.length()
            if(length > 0) {
              val showHeaderOnSectionList = ArrayList<String>()
              // The range 0..length-1 is inclusive, so every index is visited. optString turns
              // non-string entries into their string form, so [1, true] becomes "1" and "true".
              for (i in 0..length-1) {
                val currentString = showHeaderOnSectionArray.optString(i)
                showHeaderOnSectionList.add(currentString)
              }
              // trimToSize only drops spare capacity; the list contents stay the same.
              showHeaderOnSectionList.trimToSize()
              result.showHeaderOnSection = showHeaderOnSectionList
            }
          }

          val excludedSectionPagesArray = node.optJSONArray("excludedSectionPages")
          if(excludedSectionPagesArray != null) {
            val length = excludedSectionPagesArray.length()
            if(length > 0) {
              val items = ArrayList<String>()
              for (i in 0..length-1) {
                val currentString = excludedSectionPagesArray.optString(i)
                items.add(currentString)
              }
              items.trimToSize()
              result.excludedSectionPages = items
            }
          }

          val showSectionOnArticleViewArray = node.optJSONArray("showSectionOnArticleView")
          if(showSectionOnArticleViewArray != null) {
            val length = showSectionOnArticleViewArray.length()
            if(length > 0) {
              val items = ArrayList<String>()
              for (i in 0..length-1) {
                val currentString = showSectionOnArticleViewArray.optString(i)
                items.add(currentString)
              }
              items.trimToSize()
              result.showSectionOnArticleView = items
            }
          }

          val excludedSectionRibbonArray = node.optJSONArray("excludedSectionRibbon")
          if(excludedSectionRibbonArray != null) {
            val length = excludedSectionRibbonArray.length()
            if(length > 0) {
              val items = ArrayList<String>()
              for (i in 0..length-1) {
                val currentString = excludedSectionRibbonArray.optString(i)
                items.add(currentString)
              }
              items.trimToSize()
              result.excludedSectionRibbon = items
            }
          }

          val excludedArticlePagesArray = node.optJSONArray("excludedArticlePages")
          if(excludedArticlePagesArray != null) {
            val length = excludedArticlePagesArray.length()
            if(length > 0) {
              val items = ArrayList<String>()
              for (i in 0..length-1) {
                val currentString = excludedArticlePagesArray.optString(i)
                items.add(currentString)
              }
              items.trimToSize()
              result.excludedArticlePages = items
            }
          }

          result.placeholderImage = node.optString("placeholderimage")

          return result
        }
      } catch (exception: Throwable) {
        // Any Throwable, including Errors, lands here. The half-filled result is dropped, the
        // exception is reported with this class's simple name, and control falls through to return
        // null.
        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception))
      }
    return null
  }

}
