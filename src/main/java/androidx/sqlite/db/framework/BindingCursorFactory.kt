@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
package androidx.sqlite.db.framework

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * kind selects how source is read: nonzero means a SupportSQLiteQuery, zero means a four-argument
 * function that returns the cursor.
 */
class BindingCursorFactory(val source: Any?, val kind: Int) : SQLiteDatabase.CursorFactory {
    override fun newCursor(database: SQLiteDatabase?, masterQuery: SQLiteCursorDriver?, editTable: String?, query: SQLiteQuery?): Cursor? {
        // Any nonzero kind binds the query's arguments and builds a plain SQLiteCursor; query must be
        // non-null here.
        if (kind != 0) {
            (source as SupportSQLiteQuery).bindTo(FrameworkSQLiteProgram(query!!))
            // The arguments are bound to the compiled query before the cursor is built, so the
            // cursor runs with them already set.
            return SQLiteCursor(masterQuery, editTable, query)
        }
        // The query's cursor factory binds the arguments and creates the cursor.
        @Suppress("UNCHECKED_CAST")
        val cursorFactory = source as Function4<SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?, Cursor>
        return cursorFactory(database, masterQuery, editTable, query)
    }
}
