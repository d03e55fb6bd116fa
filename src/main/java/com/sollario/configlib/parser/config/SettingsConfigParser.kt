/*
 * Builds Settings from a JSON object by handing "footer" and "header" to a toolbar parser and
 * "itemgroups" to a menu parser. A null node gives null, and any Throwable is reported through
 * ReaderManager and yields null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Settings
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

class SettingsConfigParser(val configInstance: ConfigInstance) : ISettingsConfigParser {
    /**
     * The getter builds a new parser on every access, so parseSettings creates a separate toolbar
     * parser for the footer and for the header.
     */
    override val toolbarConfigParser: ToolbarConfigParser
        get() = ToolbarConfigParser(configInstance)
    override val menuConfigParser: MenuConfigParser
        get() = MenuConfigParser(configInstance)

    override fun parseSettings(node: JSONObject?): Settings? {
        node?.let {
            try {
                // The header is parsed with isHeader = true and menuId = -1, while the footer uses
                // parseToolbarConfig's defaults. Item groups are copied into a mutable list, and a
                // null result stays null.
                return Settings(
                    footer = toolbarConfigParser.parseToolbarConfig(it.optJSONObject("footer")),
                    header = toolbarConfigParser.parseToolbarConfig(it.optJSONObject("header"), isHeader = true, menuId = -1),
                    itemGroups = menuConfigParser.parseItemGroups(it.optJSONArray("itemgroups"))?.toMutableList()
                )
            } catch (t: Throwable) {
                //Error, report & return null
                ReaderManager.reportError(ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    t))
                return null
            }
        }
        return null
    }
}
