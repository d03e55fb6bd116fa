package com.sollario.configlib.parser.config

import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules
import org.json.JSONObject

/**
 * Parser of one config section; implemented by EditionRulesParser.
 */
interface IEditionRulesParser {
    /**
     * Returns the reader SDK's PSConfigEditionRules type directly, not a configlib model.
     */
    fun parseEditionRules(node: JSONObject?): PSConfigEditionRules?
}
