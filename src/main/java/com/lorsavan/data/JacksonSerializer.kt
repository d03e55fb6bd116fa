/*
 * Turns JSON text into objects and back through one shared Jackson mapper. It implements
 * Serializer and adds list variants. None of the methods throws on a Jackson failure: they log the
 * exception (and, when reading, the input text) and return null. Callers must therefore treat null
 * as either empty input or a failure.
 */
package com.lorsavan.data

import android.text.TextUtils
import com.lorsavan.utils.Logger
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.type.CollectionType
import com.fasterxml.jackson.databind.type.TypeFactory
import java.io.IOException

class JacksonSerializer : Serializer {

    /**
     * Ignores JSON properties that have no matching field on the target type, so extra fields in
     * the input do not stop the read.
     */
    private val mapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    override fun <T> deserialize(serialized: String, type: Class<T>): T? {

        // Empty input returns null at once, without calling Jackson.
        if (TextUtils.isEmpty(serialized)) return null

        return try {
            mapper.readValue(serialized, type)
        } catch (ioException: IOException) {
            Logger.e(ioException)
            Logger.e(serialized)
            null
        }
    }

    fun <T> deserializeList(serialized: String, type: Class<T>): List<T>? {

        if (TextUtils.isEmpty(serialized)) return null

        // Builds a List-of-type descriptor at runtime because a plain list class carries no
        // element type. Without it, Jackson could not build each element as the requested type.
        val listType: CollectionType = TypeFactory.defaultInstance().constructCollectionType(MutableList::class.java, type)

        return try {
            mapper.readValue(serialized, listType)
        } catch (ioException: IOException) {
            Logger.e(ioException)
            Logger.e(serialized)
            null
        }
    }

    override fun <T> serialize(data: T): String? {
        return try {
            mapper.writeValueAsString(data)
        } catch (processingException: JsonProcessingException) {
            Logger.e(processingException)
            null
        }
    }

    fun <T> serializeList(data: List<T>): String? {
        return try {
            mapper.writeValueAsString(data)
        } catch (processingException: JsonProcessingException) {
            Logger.e(processingException)
            null
        }
    }
}
