/*
 * Implements the sections parser contract for a given ConfigInstance, taking a nullable JSON array
 * of sections and producing a nullable list.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import org.json.JSONArray

class SectionsConfigParser(val configInstance: ConfigInstance) : ISectionsConfigParser {
    override fun parseSections(node: JSONArray?): List<Any>? {
        return null
    }
}
