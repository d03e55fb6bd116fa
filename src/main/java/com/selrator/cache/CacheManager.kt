package com.selrator.cache

import com.android.volley.Cache
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse
import com.google.gson.Gson
import java.io.InputStreamReader

/**
 * The content cache: Volley entries by URL plus the saved-article references (the favorites key).
 * Section fronts are kept as the page JSON under their URL.
 */
interface CacheManager : Cache {
    override fun initialize()

    fun getCachedFiles(): ArrayList<String>

    fun openFileReader(url: String): InputStreamReader?

    fun saveEntries(toKeys: List<String>)

    fun removeFile(toKey: String)

    fun createFile(fromKey: String)

    fun markStale(key: String?)

    fun clearCache()

    /**
     * Volley's invalidate and remove both only go through markStale. fullExpire makes no
     * difference here.
     */
    override fun invalidate(key: String?, fullExpire: Boolean) {
        markStale(key)
    }

    override fun remove(key: String?) {
        markStale(key)
    }

    override fun clear() {
        clearCache()
    }

    /** The cached page of a section front, or null when none is stored or it doesn't parse. */
    fun getSectionFrontContent(url: String): PageBuilderAPIResponse? {
        // A missing file, a read error or JSON that doesn't parse all give null.
        return try {
            openFileReader(url)?.use { Gson().fromJson(it, PageBuilderAPIResponse::class.java) }
        } catch (e: Exception) {
            null
        }
    }

    /** Stores a section front's page under its URL; it stays fresh for a minute. */
    fun putSectionFrontContent(url: String, page: Any?) {
        // A null page stores nothing.
        if (page == null) return
        val now = System.currentTimeMillis()
        put(url, Cache.Entry().apply {
            data = Gson().toJson(page).toByteArray(Charsets.UTF_8)
            responseHeaders = mapOf("Content-Type" to "application/json")
            serverDate = now
            // Both times are one minute after storing. For example, stored at 1,000,000 ms, it
            // turns stale and expires at 1,060,000 ms.
            softTtl = now + 60_000
            ttl = now + 60_000
        })
    }
}
