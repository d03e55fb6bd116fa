package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Edition
import org.json.JSONArray

/**
 * Parser of one config section; implemented by EditionsConfigParser.
 */
interface IEditionsConfigParser {
    /**
     * Pages come back untyped as List<Any>, so callers must cast each element.
     */
    fun parseEditions(node: JSONArray?): List<Edition>?

    fun parsePages(node: JSONArray?): List<Any>?
}
