package com.galrerel.compass.core.model

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

// This loses the generic with which we are being passed.
// In essence this will only work correctly if we are passed a [Map<String, Any>].
@Suppress("UNCHECKED_CAST")
internal class PingDataVarsSerializer : JsonSerializer<Map<*, *>> {
    override fun serialize(src: Map<*, *>, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonArray(src.size).apply {
            // Entries with non-String keys are dropped, so the array can hold fewer than src.size
            // items.
            src.forEach { (key, value) ->
                if (key !is String) return@forEach
                add(JsonArray(2).apply {
                    add(JsonPrimitive(key))
                    // Example: {"a" to 1} becomes [["a",1]]. Without a context, the value falls
                    // back to its toString().
                    add(context?.serialize(value) ?: JsonPrimitive(value.toString()))
                })
            }
        }
    }
}
