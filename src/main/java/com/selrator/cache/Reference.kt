/*
 * Holds one saved link from a source key to a target cache key. Its companion maps cursor rows to
 * instances and supplies the SQL for a table whose primary key is the pair.
 */
package com.selrator.cache

import android.database.Cursor

class Reference(val fromKey: String, val to: String) {
    companion object : Table<Reference> {
        const val FAVORITES_KEY = "tgam://favorites"
        const val TABLE_NAME = "Saved"

        private const val COLUMN_FROM = "fromKey"
        private const val COLUMN_TO = "toKey"

        val COLUMNS = arrayOf(COLUMN_FROM, COLUMN_TO)

        /**
         * Columns are matched by name, so their order in the cursor does not matter; a missing or
         * null column throws IllegalArgumentException.
         */
        fun fromCursor(cursor: Cursor): Reference {
            var from: String? = null
            var to: String? = null

            for (i in 0 until cursor.columnCount) {
                when (cursor.getColumnName(i)) {
                    COLUMN_FROM -> from = cursor.getString(i)
                    COLUMN_TO -> to = cursor.getString(i)
                }
            }

            if (from == null) {
                throw IllegalArgumentException("'from' value is null")
            }
            if (to == null) {
                throw IllegalArgumentException("'to' value is null")
            }
            return Reference(from, to)
        }

        /**
         * The composite primary key allows one source to point at many targets while rejecting
         * duplicate pairs.
         */
        override fun createStatements(): List<String> {
            return listOf(
                """CREATE TABLE $TABLE_NAME (
                    |   $COLUMN_FROM TEXT NOT NULL,
                
                    |   $COLUMN_TO TEXT NOT NULL,
                    |   PRIMARY KEY ($COLUMN_FROM, $COLUMN_TO)
                    )""".trimMargin()
            )
        }

        override fun dropStatements(): List<String> {
            return listOf("DROP TABLE IF EXISTS $TABLE_NAME")
        }
    }
}
