/*
 * Parses font JSON objects into three models: a single font, a font config and a font set; each
 * method accepts a null node and may return null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Font
import com.sollario.configlib.model.FontConfig
import com.sollario.configlib.model.Fonts
import org.json.JSONObject

/**
 * Parser of one config section; implemented by FontsConfigParser.
 */
interface IFontsConfigParser {
    fun parseFont(node: JSONObject?): Font?

    fun parseFontConfig(node: JSONObject?): FontConfig?

    fun parseFonts(node: JSONObject?): Fonts?
}
