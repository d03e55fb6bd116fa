package com.lorsavan.data

/**
 * Used for data (de)serialization
 */
interface Serializer {

    /**
     * Deserialize a string and convert it into a type
     */
    fun <T> deserialize(serialized: String, type: Class<T>): T?

    /**
     * Serializes generic data
     */
    fun <T> serialize(data: T): String?
}
