package com.elrifen.impl.util

/**
 * Helpers for the timeline command, which sends every value as an array.
 */
object ArrayUtil {

    fun isArray(value: Any?): Boolean =
        value is Collection<*> || value is Array<*> || (value != null && value.javaClass.isArray)

    fun getPropertiesFromObject(value: Map<*, *>): List<String> = value.keys.map { it.toString() }

    /**
     * Null stays null. A collection is copied to a list, an Array becomes a list, and anything
     * else is wrapped, so 5 gives [5].
     */
    fun ensureArray(value: Any?): Any? = when {
        value == null -> null
        value is Collection<*> -> ArrayList(value)
        value is Array<*> -> value.toList()
        else -> listOf(value)
    }
}
