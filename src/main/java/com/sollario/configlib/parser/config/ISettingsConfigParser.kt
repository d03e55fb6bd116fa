package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Settings
import org.json.JSONObject

/**
 * Parser of one config section; implemented by SettingsConfigParser.
 */
interface ISettingsConfigParser {
    /**
     * Both sub-parsers are concrete classes, so implementations must supply those exact types.
     */
    val toolbarConfigParser: ToolbarConfigParser

    val menuConfigParser: MenuConfigParser

    fun parseSettings(node: JSONObject?): Settings?
}
