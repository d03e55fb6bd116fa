/*
 * Declares how the subscriptions section is parsed from JSON objects into its hero, its login and
 * the overall subscriptions config. Each method accepts a null node and may return null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Login
import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.configlib.model.SubscriptionsHeroConfig
import org.json.JSONObject

/**
 * Parser of one config section; implemented by SubscriptionsConfigParser.
 */
interface ISubscriptionsConfigParser {
    fun parseHero(node: JSONObject?): SubscriptionsHeroConfig?

    fun parseLogin(node: JSONObject?): Login?

    fun parseSubscriptions(node: JSONObject?): SubscriptionsConfig?
}
