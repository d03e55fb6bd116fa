/*
 * Configures a JSON builder to skip unknown keys instead of failing on them.
 */
package com.velsarix.android.models

import kotlinx.serialization.json.JsonBuilder

private object JsonConfigurer : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
