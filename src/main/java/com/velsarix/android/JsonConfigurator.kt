/*
 * Makes a Json instance skip input keys that match no target property.
 */
package com.velsarix.android

import kotlinx.serialization.json.JsonBuilder

object JsonConfigurator: (JsonBuilder) -> Unit {
    override fun invoke(ctx: JsonBuilder) {
        ctx.ignoreUnknownKeys = true
    }
}
