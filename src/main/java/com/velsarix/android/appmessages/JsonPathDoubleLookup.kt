/*
 * Decodes the value stored under the key held in keyRef as a nullable Double. The key is read when
 * the lookup runs, and a JSON null gives null. A missing key or a non-numeric value throws, so
 * callers must catch.
 */
package com.velsarix.android.appmessages

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlin.jvm.internal.Ref

internal class JsonPathDoubleLookup(private val jsonObject: JsonObject, private val keyRef: Ref.ObjectRef<String?>): () -> Double? {
    override fun invoke(): Double? = Json.decodeFromJsonElement<Double?>(Double.serializer().nullable, jsonObject[keyRef.element!!] as JsonElement)
}
