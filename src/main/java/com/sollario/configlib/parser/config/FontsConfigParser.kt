/*
 * Parses font settings in three nested levels: parseFonts reads the article and sectionfront
 * objects through parseFontConfig, which reads seven text roles through parseFont. Each level
 * returns null for a null node and reports and swallows its own exceptions. So a failure in one
 * inner font becomes a null field, while the outer objects are still built.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Font
import com.sollario.configlib.model.FontConfig
import com.sollario.configlib.model.Fonts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

class FontsConfigParser(val configInstance: ConfigInstance): IFontsConfigParser {

  /**
   * A missing size becomes 0, and a missing color or name becomes an empty string.
   */
  override fun parseFont(node: JSONObject?): Font? {
    try {
      if(node != null) {
        val result = Font(
          color = node.optString("color"),
          name = node.optString("name"),
          size = node.optInt("size")
        )
        return result
      }
    }catch (exception: Throwable) {
      ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception))
    }
    return null
  }

  override fun parseFontConfig(node: JSONObject?): FontConfig? {
    try {
      if(node != null) {
        // A role whose key is missing or not an object gets a null Font. The keys are all
        // lowercase, so "imageCaption" would not match.
        val result = FontConfig(
          author = parseFont(node.optJSONObject("author")),
          body = parseFont(node.optJSONObject("body")),
          category = parseFont(node.optJSONObject("category")),
          headline = parseFont(node.optJSONObject("headline")),
          imageCaption = parseFont(node.optJSONObject("imagecaption")),
          subHeadline = parseFont(node.optJSONObject("subheadline")),
          timestamp = parseFont(node.optJSONObject("timestamp"))
        )
        return result
      }
    }catch (exception: Throwable) {
      ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception))
    }
    return null
  }

  /**
   * Returns a Fonts even when both sections are absent; it then holds two nulls.
   */
  override fun parseFonts(node: JSONObject?): Fonts? {
    try {
      if(node != null) {
        val result = Fonts(
          article = parseFontConfig(node.optJSONObject("article")),
          sectionFront = parseFontConfig(node.optJSONObject("sectionfront"))
        )
        return result
      }
    }catch (exception: Throwable) {
      ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception))
    }
    return null
  }

}
