/*
 * Stores responses as files in cacheDir and records each file's key, path, TTLs, server date, etag
 * and headers in SQLite, for both Volley's Cache and CacheManager. A second table of references
 * from the favorites key pins entries so clearCache keeps them past expiry. Image responses are
 * returned as a file path plus a Volley-Location header, and put reads that header to copy the
 * file instead of writing the data. Keys passed to markStale miss on their next get, and each
 * database access runs in its own transaction.
 */
package com.selrator.cache

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dorbeza.LatApp
import com.android.volley.Cache
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

/**
 * A file-backed cache that uses an SQLite database to store references to files and cache key.
 */
class DbCacheManager(app: LatApp, val cacheDir: File) : CacheManager, Cache {

    /**
     * Opening the helper creates or upgrades the schema defined by DbHelper.
     */
    val dbHelper: SQLiteOpenHelper = DbHelper(app)

    /** Keys marked stale; the next lookup of such a key misses the cache. **/
    val pendingKeys: MutableSet<String?> = Collections.synchronizedSet(HashSet<String?>())

    override fun initialize() {
    }

    /**
     * SQLiteOpenHelper returns the same open database on repeated calls, so every use of this
     * property shares one connection.
     */
    val database: SQLiteDatabase
        get() = dbHelper.writableDatabase

    override fun get(key: String?): Cache.Entry? {
        // remove returns true only if the key was marked, so a stale key misses exactly once and
        // that miss clears the mark.
        if (key == null || pendingKeys.remove(key)) {
            return null
        }
        val db = database
        db.beginTransaction()
        val cacheEntry = try {
            val result = db.query(
                CacheEntry.TABLE_NAME,
                CacheEntry.COLUMNS,
                "${CacheEntry.COLUMN_KEY} = ?",
                arrayOf(key),
                null,
                null,
                null,
                "1"
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    CacheEntry.fromCursor(cursor)
                } else {
                    null
                }
            }
            db.setTransactionSuccessful()
            result
        } finally {
            db.endTransaction()
        }
        if (cacheEntry == null) {
            return null
        }
        // A row whose file is gone or is a directory counts as a miss, and the row itself is left
        // in place.
        val file = File(cacheEntry.path!!)
        return if (file.exists() && !file.isDirectory) {
            Cache.Entry().apply {
                softTtl = cacheEntry.softTtl
                ttl = cacheEntry.ttl
                serverDate = cacheEntry.serverDate
                etag = cacheEntry.etag
                // The headers are copied into a new map, so adding Volley-Location does not change
                // the entry read from the row.
                responseHeaders = HashMap(cacheEntry.headers)
                // Only the media type before any parameters is tested, ignoring case: "Image/PNG;
                // q=1" gives "Image/PNG", which matches.
                val contentType = responseHeaders["Content-Type"]?.split(";")?.getOrNull(0)
                if (contentType?.lowercase()?.startsWith("image/") == true) {
                    // Image bodies are not read; data holds the UTF-8 file path, which put later
                    // turns back into the file to copy.
                    data = file.path.toByteArray(Charsets.UTF_8)
                    responseHeaders["Volley-Location"] = file.path
                } else {
                    FileInputStream(file).use {
                        data = it.readBytes()
                    }
                }
            }
        } else {
            null
        }
    }

    /**
     * Lists the target keys of every reference from the favorites key, in rowid order.
     */
    override fun getCachedFiles(): ArrayList<String> {
        val db = database
        db.beginTransaction()

        return try {
            val files = db.query(
                Reference.TABLE_NAME,
                Reference.COLUMNS,
                "fromKey = ?",
                arrayOf(Reference.FAVORITES_KEY),
                null,
                null,
                "rowid"
            ).use { cursor ->
                ArrayList<String>().apply {
                    while (cursor.moveToNext()) {
                        add(Reference.fromCursor(cursor).to)
                    }
                }
            }
            db.setTransactionSuccessful()
            files
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Looks up url as a cache key and opens its file as UTF-8 text. Unlike get, it ignores stale
     * marks, the caller must close the reader, and null means no row exists.
     */
    override fun openFileReader(url: String): InputStreamReader? {
        val db = database
        db.beginTransaction()
        return try {
            val reader = db.query(
                CacheEntry.TABLE_NAME,
                CacheEntry.COLUMNS,
                "${CacheEntry.COLUMN_KEY}=?",
                arrayOf(url),
                null,
                null,
                null,
                "1"
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    val cacheEntry = CacheEntry.fromCursor(cursor)
                    InputStreamReader(FileInputStream(cacheEntry.path), "UTF-8")
                } else {
                    null
                }
            }
            db.setTransactionSuccessful()
            reader
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Pins each key under the favorites key; a pair that is already stored is skipped through
     * CONFLICT_IGNORE on the composite primary key.
     */
    override fun saveEntries(toKeys: List<String>) {
        database.beginTransaction()
        try {
            val db = database
            toKeys.forEach {
                Reference(Reference.FAVORITES_KEY, it).let { reference ->
                    val values = ContentValues(2)
                    values.put("fromKey", reference.fromKey)
                    values.put("toKey", reference.to)
                    db.insertWithOnConflict(
                        Reference.TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_IGNORE
                    )
                }
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Drops only the favorites reference to toKey; the cache row and its file stay until
     * clearCache finds them expired.
     */
    override fun removeFile(toKey: String) {
        database.beginTransaction()
        try {
            database.delete(Reference.TABLE_NAME, "fromKey = ? AND toKey = ?", arrayOf(Reference.FAVORITES_KEY, toKey))
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Deletes every reference whose source is fromKey and nothing else.
     */
    override fun createFile(fromKey: String) {
        database.beginTransaction()
        try {
            database.delete(Reference.TABLE_NAME, "fromKey = ?", arrayOf(fromKey))
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * A null key is accepted into the set but never removed, since get returns early for null.
     */
    override fun markStale(key: String?) {
        pendingKeys.add(key)
    }

    override fun put(key: String?, item: Cache.Entry?) {
        if (key == null || item == null) {
            return
        }
        val data = item.data ?: return
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        // Each key maps to one file named by its hash in base 36; for example, a key hashing to 97
        // is stored as "2p".
        val file = File(cacheDir, key.hashCode().toString(36))
        // When the entry came from get as an image, data is a path. Copying is skipped if that
        // path already names the target file; otherwise that file is streamed into the target.
        val inputStream = if (item.responseHeaders.containsKey("Volley-Location")) {
            val path = String(data, Charsets.UTF_8)
            val tempFile = File(path)
            if (file != tempFile) {
                FileInputStream(tempFile)
            } else {
                null
            }
        } else {
            ByteArrayInputStream(data)
        }
        database.beginTransaction()
        try {
            // A failed copy leaves the entry out of the cache.
            try {
                inputStream?.use { input ->
                    FileOutputStream(file).use { output ->
                        input.copyTo(output)
                    }
                }
            } catch (e: Exception) {
                // Returning here ends the transaction without marking it successful, so no row is
                // written.
                return
            }
            // A fresh write clears any earlier stale mark for the key.
            pendingKeys.remove(key)
            val cacheEntry = CacheEntry(
                key,
                file.absolutePath,
                item.softTtl,
                item.ttl,
                item.serverDate,
                item.etag,
                item.responseHeaders
            )
            database.insertWithOnConflict(
                CacheEntry.TABLE_NAME,
                null,
                CacheEntry.toContentValues(cacheEntry),
                SQLiteDatabase.CONFLICT_REPLACE
            )
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun clearCache() {
        val currentTime = System.currentTimeMillis()
        database.beginTransaction()
        try {
            // Removes rows past their expiry unless some reference targets their key, so pinned
            // entries survive regardless of age.
            database.execSQL(
                """
                    |DELETE FROM ${CacheEntry.TABLE_NAME}
                    |   WHERE
                    |       ${CacheEntry.COLUMN_EXPIRY} < $currentTime
                    |       AND ${CacheEntry.COLUMN_KEY} NOT IN (
                    |		    SELECT DISTINCT toKey FROM ${Reference.TABLE_NAME}
                    |	    )
                    |""".trimMargin()
            )
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        // Second pass: every file in cacheDir whose exact path string appears in no row is
        // deleted, including the files of rows removed above.
        cacheDir.listFiles()?.forEach { file ->
            database.beginTransaction()
            try {
                database.query(
                    CacheEntry.TABLE_NAME, CacheEntry.COLUMNS,
                    "${CacheEntry.COLUMN_PATH}=${DatabaseUtils.sqlEscapeString(file.path)}", null, null, null, null, null
                ).use { cursor ->
                    if (cursor.count == 0) {
                        file.delete()
                    }
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }
}
