/*
 * Declares menu parsing: a JSON array becomes a list of item groups, a JSON object becomes a Menu,
 * and a toolbar parser handles the items.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.ItemGroup
import com.sollario.configlib.model.Menu
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parser of one config section; implemented by MenuConfigParser.
 */
interface IMenuConfigParser {
    val itemConfigParser: ToolbarConfigParser

    fun parseItemGroups(node: JSONArray?): List<ItemGroup>?

    fun parseMenu(node: JSONObject?): Menu?
}
