package com.velsarix.android.extensions

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Unknown keys in decoded JSON are ignored rather than failing decoding.
 */
internal val json = Json { ignoreUnknownKeys = true }

/**
 * Converts a [List] to a [JsonArray]
 *
 * The mapped values follow this logic:
 * - Null elements are skipped
 * - If the value is a [Map] or a [List], it is recursively converted
 * - Any other element is written as its string representation
 */
internal fun List<*>.toJsonArray(): JsonArray {
    // Nulls are dropped, so the array can be shorter than the list, and numbers and booleans in a
    // list become JSON strings.
    return JsonArray(mapNotNull {
        when (it) {
            null -> null
            is Map<*, *> -> it.toJsonObject()
            is List<*> -> it.toJsonArray()
            else -> JsonPrimitive(it.toString())
        }
    })
}

/**
 * Converts a [Map] to a [JsonObject]
 *
 * Entries with a non-[String] key or a null value are skipped.
 * - If the value is a [String], [Boolean] or [Number], it is written as is
 * - If the value is a [Map] or a [List], it is recursively converted
 * - In other cases, the contextual serializer registered for [Any] is used to generate the JSON element,
 *   or the value's string representation is written when no such serializer is registered
 */
internal fun Map<*, *>.toJsonObject(): JsonObject {
    val result = mutableMapOf<String, JsonElement>()
    entries.forEach {
        // Entries whose key is not a String or whose value is null are skipped without error.
        val key = it.key as? String ?: return@forEach
        val value = it.value ?: return@forEach

        // Nested maps and lists are checked first, so they are converted recursively instead of
        // reaching the serializer fallback.
        val obj = when (value) {
            is Map<*, *> -> value.toJsonObject()
            is List<*> -> value.toJsonArray()
            is String -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            else -> try {
                json.encodeToJsonElement(value)
            } catch (e: SerializationException) {
                JsonPrimitive(value.toString())
            }
        }

        result[key] = obj
    }

    return JsonObject(result)
}
