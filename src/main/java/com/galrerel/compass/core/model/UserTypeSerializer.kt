/*
 * Writes each UserType to JSON as one primitive that holds the string form of its type property.
 */
package com.galrerel.compass.core.model

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.galrerel.compass.core.model.compass.UserType
import java.lang.reflect.Type

internal class UserTypeSerializer : JsonSerializer<UserType> {

    override fun serialize(src: UserType, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // The context is not used, and the result is always a JSON string, so a type of 2 is
        // written as "2".
        return JsonPrimitive(src.type.toString())
    }
}
