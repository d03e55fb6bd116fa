package com.sollario.configlib.parser.config

import com.sollario.configlib.model.AppRatingConfig
import org.json.JSONObject

/**
 * Parser of one config section; implemented by AppRatingConfigParser.
 */
interface IAppRatingConfigParser {
    /**
     * Both the node and the result may be null, so callers must handle a null result.
     */
    fun parseAppRatingConfig(node: JSONObject?): AppRatingConfig?
}
