/*
 * Parses menu JSON into a Menu with colours, header text and item groups. parseMenu calls
 * parseItemGroups, which hands each group's "items" array to a ToolbarConfigParser. Both methods
 * report and swallow their own exceptions, so a failure in the groups leaves itemGroups null while
 * the Menu is still built.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.ItemGroup
import com.sollario.configlib.model.Menu
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONArray
import org.json.JSONObject

class MenuConfigParser(val configInstance: ConfigInstance): IMenuConfigParser {

  /**
   * The getter builds a new ToolbarConfigParser on every access, so each group is parsed with a
   * fresh instance and no parser state carries between groups.
   */
  override val itemConfigParser: ToolbarConfigParser
    get() = ToolbarConfigParser(configInstance)

  override fun parseItemGroups(node: JSONArray?): List<ItemGroup>? {
    try {
      if(node != null) {
        val length = node.length()
        // A null or empty array gives null, and non-object entries are skipped.
        if(length > 0) {
          val items = ArrayList<ItemGroup>()
          for(i in 0..length-1){
            val item = node.optJSONObject(i)
            if(item != null) {
              // "circleImage" is read in camel case, while the other group keys are lowercase; a
              // missing flag is false.
              val circleImage = item.optBoolean("circleImage")
              val jsonItems = item.optJSONArray("items")
              // A missing "items" array is passed on as null, and item padding and brand colour
              // take the interface defaults of null.
              val toolbarItems = itemConfigParser.parseToolbarItems(jsonItems)
              val name = item.optString("name")
              val value = item.optString("value")
              val type = item.optString("type")
              items.add(
                ItemGroup(
                  circleImage = circleImage,
                  items = toolbarItems,
                  name = name,
                  type = type,
                  value = value
                )
              )
            }
          }
          items.trimToSize()
          return items
        }
      }
    }catch (exception: Throwable) {
      ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception))
    }
    return null
  }

  override fun parseMenu(node: JSONObject?): Menu? {
    try {
      if(node != null) {
        val result = Menu(
          backgroundColor = node.optString("backgroundcolor"),
          headerText = node.optString("headertext"),
          highlightColor = node.optString("highlightcolor"),
          itemGroups = parseItemGroups(node.optJSONArray("itemgroups"))
        )
        return result
      }
    }catch (exception: Throwable) {
      ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, exception))
    }
    return null
  }

}
