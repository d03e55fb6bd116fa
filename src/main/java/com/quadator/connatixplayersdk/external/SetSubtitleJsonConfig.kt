package com.quadator.connatixplayersdk.external

import kotlinx.serialization.json.JsonBuilder

/**
 * Ignore unknown keys when decoding the JSON data.
 */
internal class SetSubtitleJsonConfig : (JsonBuilder) -> Unit {
    /**
     * Passed as a Json builder block, so every Json built with it skips keys that it does not
     * know.
     */
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
