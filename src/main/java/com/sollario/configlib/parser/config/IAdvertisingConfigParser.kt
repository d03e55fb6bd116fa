package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Advertising
import org.json.JSONObject

/**
 * Parser of one config section; implemented by AdvertisingConfigParser.
 */
interface IAdvertisingConfigParser {
    /**
     * Both the node and the result may be null, so callers must handle a null result.
     */
    fun parseAdvertising(node: JSONObject?): Advertising?
}
