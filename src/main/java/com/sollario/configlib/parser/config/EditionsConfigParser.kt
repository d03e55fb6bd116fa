/*
 * Builds a list of Edition models from a JSON array, one per object entry, and reads each field by
 * a lowercase key. org.json defaults fill in anything missing. A failure is reported through
 * ReaderManager and makes the whole call return null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Edition
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONArray

class EditionsConfigParser(val configInstance: ConfigInstance): IEditionsConfigParser {

  override fun parseEditions(node: JSONArray?): List<Edition>? {
    try {
      if(node != null) {
        val length = node.length()
        // A null or empty array returns null, not an empty list, so callers must treat null as "no
        // editions".
        if(length > 0){
          val result = ArrayList<Edition>()
          for (i in 0..length-1) {
            val item = node.optJSONObject(i)
            // Non-object entries are skipped, so [{...}, 5] yields one Edition and the result can
            // be shorter than the array.
            if(item != null){
              // Missing keys give "" for the strings, 0 for cache and false for the two flags.
              result.add(
                Edition(
                  applicationGuid = item.optString("applicationguid"),
                  articleMode = item.optString("articlemode"),
                  cache = item.optInt("cache"),
                  dateMode = item.optString("datemode"),
                  editionGuid = item.optString("editionguid"),
                  finishedProcessing = item.optBoolean("finishedprocessing"),
                  flow = item.optString("flow"),
                  id = item.optString("id"),
                  image = item.optString("image"),
                  isLive = item.optBoolean("islive"),
                  lastProcessed = item.optString("lastprocessed"),
                  name = item.optString("name"),
                  pages = parsePages(item.optJSONArray("pages")),
                  pubDate = item.optString("pubdate"),
                  pubDateTime = item.optString("pubdatetime")
                )
              )
            }
          }
          result.trimToSize()
          return result
        }
      }
    }catch (exception: Throwable) {
      // An exception on any entry discards the editions already collected.
      ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception))
    }
    return null
  }

  override fun parsePages(node: JSONArray?): List<Any>? {
    return null
  }

}
