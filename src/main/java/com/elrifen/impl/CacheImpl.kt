/*
 * Keeps a profile's properties in memory and, after each change, writes them with the domain group
 * to a private file through ObjectSerializer. createCache restores the saved state before
 * returning the cache, and since the constructor is private, restore runs before any other call.
 * propertyLabels is kept only in memory and is never saved.
 */
package com.elrifen.impl

import android.content.Context
import com.elrifen.impl.configuration.Logger
import java.io.Serializable

/**
 * Profile cache: properties, their labels, the domain group and a hash of the properties, kept in
 * a private file so a restart starts from the last known profile.
 */
class CacheImpl private constructor(
    private val filename: String,
    private val context: Context
) : Serializable {

    private val data = HashMap<String, ArrayList<String>>()

    var propertyLabels: Map<String, Map<String, String>>? = null

    var domainGroup: String? = null
        @Synchronized set(value) {
            field = value
            save()
        }

    val properties: Map<String, Collection<String>>
        /**
         * Returns a copy of the map, so callers cannot add or drop keys, but the value lists are
         * still the cache's own.
         */
        @Synchronized get() = HashMap(data)

    /**
     * Changes whenever the stored properties change; sent with get-properties requests.
     */
    val hash: String
        /**
         * An empty cache gives "0", since an empty map's hashCode is 0.
         */
        @Synchronized get() = Integer.toHexString(data.hashCode())

    @Synchronized
    fun addProperties(property: String, values: Collection<String>) {
        val list = data.getOrPut(property) { ArrayList() }
        for (value in values) {
            // Values already present are skipped, so a list [a] given [a, b] becomes [a, b], kept
            // in order of first arrival.
            if (!list.contains(value)) list.add(value)
        }
        save()
    }

    @Synchronized
    fun setProperties(property: String, values: Collection<String>) {
        data[property] = ArrayList(values)
        save()
    }

    @Synchronized
    fun clearProperties() {
        data.clear()
        save()
    }

    private fun save() {
        try {
            val state = HashMap<String, Any?>()
            state["properties"] = HashMap(data)
            state["domainGroup"] = domainGroup
            ObjectSerializer<HashMap<String, Any?>>().save(state, filename, context)
        } catch (e: Exception) {
            // Failures are only logged, and the in-memory state stays changed even when the file
            // is not written.
            LOG.error("Saving cache failed: ", e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun restore() {
        try {
            // Setting domainGroup goes through its setter, so restoring a saved group also writes
            // the state back; with no saved file, the cache starts empty.
            val state = ObjectSerializer<HashMap<String, Any?>>().restore(filename, context) ?: return
            (state["properties"] as? Map<String, ArrayList<String>>)?.let { data.putAll(it) }
            (state["domainGroup"] as? String)?.let { domainGroup = it }
        } catch (e: Exception) {
            LOG.error("Restoring cache failed: ", e)
        }
    }

    companion object {
        private val LOG = Logger.getInstance("BC_CACHE")

        fun createCache(filename: String, context: Context): CacheImpl {
            val cache = CacheImpl(filename, context)
            cache.restore()
            return cache
        }
    }
}
