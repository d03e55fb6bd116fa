package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Masthead
import com.sollario.configlib.model.MastheadConfig
import org.json.JSONObject

/**
 * Parser of one config section; implemented by MastheadConfigParser.
 */
interface IMastheadConfigParser {
    /**
     * The masthead and its config are separate nodes, and both results may be null.
     */
    fun parseMasthead(node: JSONObject?): Masthead?

    fun parseMastheadConfig(node: JSONObject?): MastheadConfig?
}
