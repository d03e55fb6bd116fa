package com.sollario.configlib.parser.config

import org.json.JSONObject

/**
 * Parser of one config section; implemented by KioskConfigParser.
 */
interface IKioskConfigParser {
    /**
     * The result is untyped, so callers must cast it to the kiosk model they expect.
     */
    fun parseKiosk(node: JSONObject?): Any?
}
