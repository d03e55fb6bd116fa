package com.sollario.configlib.parser.config

import org.json.JSONArray

/**
 * Parser of one config section; implemented by SectionsConfigParser.
 */
interface ISectionsConfigParser {
    /**
     * Sections come back untyped as List<Any>, so callers must cast each element.
     */
    fun parseSections(node: JSONArray?): List<Any>?
}
