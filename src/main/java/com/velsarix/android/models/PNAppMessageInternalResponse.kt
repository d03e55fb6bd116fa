/*
 * Parses the iam_internal object into a response. Its source string is mapped onto ResponseSource,
 * and a payload map is required. When either is absent, the result is null.
 */
package com.velsarix.android.models

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

data class PNAppMessageInternalResponse(
    val source: ResponseSource,
    val payload: Map<*, *>,
    val data: JsonObject,
) {
    companion object {
        fun parse(data: JsonObject): PNAppMessageInternalResponse? {
            val obj = data["iam_internal"] as? JsonObject ?: return null
            // A missing, null or unrecognized source value becomes UNKNOWN rather than failing the
            // parse.
            val source = (obj["source"] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content?.let { value ->
                ResponseSource.values().firstOrNull { it.value == value } ?: ResponseSource.UNKNOWN
            } ?: ResponseSource.UNKNOWN
            // JsonObject is a Map, so an object payload passes, while an array or primitive
            // returns null.
            val payload = obj["payload"] as? Map<*, *> ?: return null
            return PNAppMessageInternalResponse(source, payload, obj)
        }
    }
}
