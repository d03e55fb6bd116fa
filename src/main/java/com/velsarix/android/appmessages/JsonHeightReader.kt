/*
 * Reads the value at the key held in the shared Ref as a nullable Double. JSON null gives null. A
 * missing key or non-numeric value throws, which the caller's runCatching turns into null.
 */
package com.velsarix.android.appmessages

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlin.jvm.internal.Ref

internal class JsonHeightReader(
    private val jsonObject: JsonObject,
    private val iterator: Ref.ObjectRef<*>
) : () -> Double? {
    override fun invoke(): Double? = Json.decodeFromJsonElement(
        Double.serializer().nullable,
        jsonObject[iterator.element as String] as JsonElement
    )
}
