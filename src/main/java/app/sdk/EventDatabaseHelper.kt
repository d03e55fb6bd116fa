/*
 * Supplies the SQLite schema for stored events: when the database file is first created it builds
 * one table keyed by an auto-increment id, holding an SDK key, account id and text payload.
 */
package app.sdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class EventDatabaseHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {
    override fun onCreate(db: SQLiteDatabase) {

        val createTable = """
            CREATE TABLE fme_events (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
                sdkKey TEXT,
                accountId INTEGER,
                payload TEXT
            )
        """.trimIndent()
        db.execSQL(createTable)
    }

    /**
     * Empty, so a higher version number leaves the existing table and rows as they were.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
