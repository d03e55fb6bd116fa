package com.sollario.configlib.parser.config

import com.sollario.configlib.model.PageXX
import com.sollario.configlib.model.Tab
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parser of one config section; implemented by TabsConfigParser.
 */
interface ITabsConfigParser {
    /**
     * Reads a tab's page options into PageXX, and returns null when there are none.
     */
    fun parsePage(node: JSONObject?): PageXX?

    fun parseTabs(node: JSONArray?): List<Tab>?
}
