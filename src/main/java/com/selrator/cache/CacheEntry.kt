/*
 * Represents one cached response as a row, and its companion maps between that row and SQLite.
 * fromCursor matches columns by name, so their order does not matter and absent numeric columns
 * stay 0. It throws only when the key is missing. Headers make a round trip as a JSON object
 * string. createStatements and dropStatements give the schema that these conversions read and
 * write.
 */
package com.selrator.cache

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONObject

/**
 * One cached response: the file holding its body and the Volley cache fields. The row expires at
 * ttl; headers are kept as a JSON object.
 */
class CacheEntry(
    val key: String,
    val path: String?,
    val softTtl: Long,
    val ttl: Long,
    val serverDate: Long,
    val etag: String?,
    val headers: Map<String, String>
) {
    /**
     * Implementing Table lets this table be created and dropped through that interface.
     */
    companion object : Table<CacheEntry> {
        const val TABLE_NAME = "CacheEntry"

        const val COLUMN_KEY = "cacheKey"
        const val COLUMN_PATH = "path"
        const val COLUMN_SOFT_TTL = "softTtl"
        const val COLUMN_EXPIRY = "ttl"
        const val COLUMN_SERVER_DATE = "serverDate"
        const val COLUMN_ETAG = "etag"
        const val COLUMN_HEADERS = "headers"

        /**
         * Lists every column in schema order.
         */
        val COLUMNS = arrayOf(
            COLUMN_KEY, COLUMN_PATH, COLUMN_SOFT_TTL, COLUMN_EXPIRY,
            COLUMN_SERVER_DATE, COLUMN_ETAG, COLUMN_HEADERS
        )

        /**
         * Columns with other names are skipped.
         */
        fun fromCursor(cursor: Cursor): CacheEntry {
            var key: String? = null
            var path: String? = null
            var softTtl = 0L
            var ttl = 0L
            var serverDate = 0L
            var etag: String? = null
            val headers = HashMap<String, String>()

            for (i in 0 until cursor.columnCount) {
                when (cursor.getColumnName(i)) {
                    COLUMN_KEY -> key = cursor.getString(i)
                    COLUMN_PATH -> path = cursor.getString(i)
                    COLUMN_SOFT_TTL -> softTtl = cursor.getLong(i)
                    COLUMN_EXPIRY -> ttl = cursor.getLong(i)
                    COLUMN_SERVER_DATE -> serverDate = cursor.getLong(i)
                    COLUMN_ETAG -> etag = cursor.getString(i)
                    // A null headers value leaves the map empty. Text that is not a JSON object
                    // makes JSONObject throw.
                    COLUMN_HEADERS -> cursor.getString(i)?.let { text ->
                        val json = JSONObject(text)
                        // Each value is read as a string; for example {"ETag":"x"} gives ETag
                        // mapped to "x".
                        json.keys().forEach { name -> headers[name] = json.getString(name) }
                    }
                }
            }

            // The key is the table's primary key and cannot be rebuilt from the other fields, so a
            // row without it is rejected rather than given a default.
            if (key == null) {
                throw IllegalArgumentException("'key' value is null")
            }
            return CacheEntry(key, path, softTtl, ttl, serverDate, etag, headers)
        }

        fun toContentValues(entry: CacheEntry): ContentValues {
            return ContentValues().apply {
                put(COLUMN_KEY, entry.key)
                put(COLUMN_PATH, entry.path)
                put(COLUMN_SOFT_TTL, entry.softTtl)
                put(COLUMN_EXPIRY, entry.ttl)
                put(COLUMN_SERVER_DATE, entry.serverDate)
                put(COLUMN_ETAG, entry.etag)
                // An empty map is written as "{}", which fromCursor reads back as an empty map.
                put(COLUMN_HEADERS, JSONObject(entry.headers).toString())
            }
        }

        override fun createStatements(): List<String> {
            // softTtl, ttl and serverDate are NOT NULL, matching the Long fields, while path, etag
            // and headers may be null. The text primary key allows one row per cache key.
            return listOf(
                """CREATE TABLE $TABLE_NAME (
                    |   $COLUMN_KEY TEXT PRIMARY KEY NOT NULL,
                    |   $COLUMN_PATH TEXT,
                    |   $COLUMN_SOFT_TTL INTEGER NOT NULL,
                    |   $COLUMN_EXPIRY INTEGER NOT NULL,
                    |   $COLUMN_SERVER_DATE INTEGER NOT NULL,
                    |   $COLUMN_ETAG TEXT,
                    |   $COLUMN_HEADERS TEXT
                    )""".trimMargin()
            )
        }

        override fun dropStatements(): List<String> {
            // IF EXISTS keeps this from failing when the table was never created.
            return listOf("DROP TABLE IF EXISTS $TABLE_NAME")
        }
    }
}
