/*
 * Supplies the SQL that DbHelper runs to create and drop a table.
 */
package com.selrator.cache

interface Table<T> {
    fun createStatements(): List<String>

    fun dropStatements(): List<String>
}
