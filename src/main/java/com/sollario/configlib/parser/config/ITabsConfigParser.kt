package com.sollario.configlib.parser.config

import com.sollario.configlib.model.TabPage
import com.sollario.configlib.model.Tab
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parser of one config section; implemented by TabsConfigParser.
 */
interface ITabsConfigParser {
    /**
     * Inputs and results are nullable, so an absent section may give null.
     */
    fun parsePage(node: JSONObject?): TabPage?

    fun parseTabs(node: JSONArray?): List<Tab>?
}
