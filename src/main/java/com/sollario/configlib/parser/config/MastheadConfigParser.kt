/*
 * Parses a masthead JSON node into a Masthead with a left side and a right side.
 * parseMastheadConfig reads each side as a type and value pair. Each method returns null for a
 * null node and reports and swallows its own exceptions.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Masthead
import com.sollario.configlib.model.MastheadConfig
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

class MastheadConfigParser(val configInstance: ConfigInstance): IMastheadConfigParser{

  /**
   * A missing or non-object side yields a null config for that side only; the Masthead is still
   * returned.
   */
  override fun parseMasthead(node: JSONObject?): Masthead? {
    try {
      if(node != null) {
        val result = Masthead(
          left = parseMastheadConfig(node.optJSONObject("left")),
          right = parseMastheadConfig(node.optJSONObject("right")),
        )
        return result
      }
    }catch (exception: Throwable) {
      ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception))
    }
    return null
  }

  override fun parseMastheadConfig(node: JSONObject?): MastheadConfig? {
    try {
      if(node != null) {
        // Missing keys become empty strings.
        val result = MastheadConfig(
          type = node.optString("type"),
          value = node.optString("value"),
        )
        return result
      }
    }catch (exception: Throwable) {
      ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception))
    }
    return null
  }

}
