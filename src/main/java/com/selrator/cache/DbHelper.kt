/*
 * Builds the ContentDb schema from the table list, in list order. Any version change drops the
 * tables in reverse order and recreates them, which discards all cached entries and saved
 * references.
 */
package com.selrator.cache

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dorbeza.LatApp

class DbHelper(app: LatApp) : SQLiteOpenHelper(app, "ContentDb", null, VERSION) {

    val tables: List<Table<*>> = listOf(CacheEntry, Reference)

    override fun onCreate(db: SQLiteDatabase?) {
        db ?: return
        tables.forEach {
            it.createStatements().forEach(db::execSQL)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db ?: return
        tables.reversed().forEach { table ->
            table.dropStatements().forEach(db::execSQL)
        }
        onCreate(db)
    }
}

private const val VERSION = 3
