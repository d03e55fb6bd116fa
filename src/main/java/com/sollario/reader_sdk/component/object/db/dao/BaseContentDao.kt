/*
 * Generic Room DAO base for BaseContent rows that builds its SQL at runtime: a HashMap of column
 * to value becomes a WHERE clause through getSelectionKeys and getSelectionVals, and the get,
 * list, live, bookmark and delete helpers pass the built query to abstract @RawQuery methods that
 * Room implements. Subclasses must override getTableName for every builder query; deletes take the
 * table name as an argument instead. upsert inserts first and, when insert returns -1, either
 * replaces the row or merges it with the stored copy found through the same selection path. Errors
 * in upsert and mergeContent are reported through ReaderManager.reportError, not thrown.
 */
package com.sollario.reader_sdk.component.`object`.db.dao

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils

@Dao
abstract class BaseContentDao<T : BaseContent>  : BaseDao<T> {

    @Transaction
    override fun upsert(row: T) {
        try {
            var action = "insert"
            // -1 from insert is taken as the row not having been inserted; any other result means
            // it was new and nothing more is done.
            if (insert(row) == -1L) {
                var updateAction = "not updating"
                val mergeAction: String
                // A row without content goes through mergeContent, which combines it with the
                // stored copy via mergeWith; a row with content replaces the stored one as it is.
                val itemToUse = if(!row.hasContent()){
                    mergeAction = " attemptMerge"
                    mergeContent(row)
                } else {
                    mergeAction = ""
                    row
                }
                // A null from mergeContent (no stored row, a stored row equal to this one, or an
                // error) leaves the stored row untouched and logs "not updating attemptMerge".
                if(itemToUse != null){
                    replace(itemToUse)
                    updateAction = "updating"
                }
                if (PSUtils.isDebug()) {
                    Log.d(TAG, updateAction + mergeAction)
                }
                action = "update"
            }
            if (PSUtils.isDebug()) {
                Log.d(TAG, "Upsert-$action: ${row.contentDir}, ${row.id}")
            }
        } catch (e: Throwable){
            ContentException(ContentException.Reason.EXCEPTION, TAG).let {
                it.setInternalException(e)
                ReaderManager.reportError(it)
            }
        }
    }

    /**
     * Looks up the stored row by id alone; if one exists and differs from row by equals, row is
     * merged in place and returned, so the caller gets back the same instance. With no stored row
     * it returns null.
     */
    open fun mergeContent(row: T?): T? {
        if (row == null) return null
        var result:T? = null
        try {
            val map = HashMap<String, Any>(1).apply {
                put("id", row.id)
            }
            getSelection(map)?.let { existingItem ->
                if(existingItem != row) {
                    row.mergeWith(existingItem)
                    result = row
                }
            }
        } catch (e: Throwable){
            ContentException(ContentException.Reason.EXCEPTION, TAG).let {
                it.setInternalException(e)
                ReaderManager.reportError(it)
            }
            // On error null is returned, so upsert leaves the stored row as it is.
            result = null
        }
        return result
    }

    @RawQuery
    abstract fun get(query: SupportSQLiteQuery): T?

    open fun getTableName(): String? {
        return null
    }

    /**
     * A null or empty selection gives a query with no WHERE, reading the whole table.
     * getSelectionKeys must run before getSelectionVals: it removes list-valued keys from the map,
     * so the values taken afterwards are only those bound to " = ?" placeholders.
     */
    open fun buildGetQuery(selection: HashMap<String, Any>?, orderBy: String?): SupportSQLiteQuery{
        var selectionKeys: String? = null
        var selectionVals: Array<Any>? = null

        selection?.let {
            if(it.isNotEmpty()){
                selectionKeys = getSelectionKeys(it)
                selectionVals = getSelectionVals(it.values)
            }
        }
        // getTableName() returns null unless a subclass overrides it, and the !! then throws
        // NullPointerException.
        return SupportSQLiteQueryBuilder.builder(getTableName()!!).apply {
            this.selection(selectionKeys, selectionVals)
            this.orderBy(orderBy)
        }.create()
    }

    /**
     * Example: {"id": "a1", "editionGuid": ["x", "o'k"]} gives, in the map's iteration order, e.g.
     * "id = ? AND editionGuid IN ('x','o''k')" and leaves only "id" in the map for binding. The
     * caller's map is changed, so a map reused after this call has lost its list entries.
     */
    open fun getSelectionKeys(selection: HashMap<String, Any>?): String {
        val where = StringBuilder()
        if (selection != null) {
            val keys = selection.keys.toTypedArray()
            val lastIndex = keys.size - 1
            for (i in 0..lastIndex) {
                val keyId = keys[i]
                where.append(keyId)
                val idVal = selection[keyId]
                if(idVal is List<*>){
                    val innerArray: List<*> = idVal
                    val innerBuilder = StringBuilder()
                    val innerLastIndex = innerArray.size - 1
                    for (j in 0..innerLastIndex){
                        val arrVal = innerArray[j]
                        // Only String elements of a list are written into the IN text; elements of
                        // any other type are skipped.
                        if(arrVal is String) {
                            //Quotes inside a value are doubled so it stays one SQL string literal
                            innerBuilder.append(SINGLEQUOTE).append(arrVal.replace(SINGLEQUOTE, "''")).append(SINGLEQUOTE)
                            if (j < innerLastIndex) {
                                innerBuilder.append(COMMA)
                            }
                        }
                    }
                    //List values are written into the IN clause, so they are not bound as arguments
                    selection.remove(keyId)
                    where.append(IN_SQL.replace("?", innerBuilder.toString()))
                } else {
                    where.append(PLACEHOLDER)
                }
                if (i < lastIndex) where.append(AND_SQL)
            }
        }
        return where.toString()
    }

    /**
     * Values come out in the map's iteration order, which is what pairs them with the placeholders
     * written by getSelectionKeys.
     */
    open fun getSelectionVals(selectionArgs: MutableCollection<Any>) = selectionArgs.toTypedArray()

    @RawQuery
    abstract fun isBookmarkedQuery(query: SupportSQLiteQuery): Boolean

    /**
     * Same selection path as buildGetQuery, but the query reads only the isBookmarked column and
     * has no ordering.
     */
    open fun buildIsBookmarkedQuery(selection: HashMap<String, Any>?): SupportSQLiteQuery{
        var selectionKeys: String? = null
        var selectionVals: Array<Any>? = null

        selection?.let {
            if(it.isNotEmpty()){
                selectionKeys = getSelectionKeys(it)
                selectionVals = getSelectionVals(it.values)
            }
        }
        return SupportSQLiteQueryBuilder.builder(getTableName()!!).apply {
            columns(arrayOf("isBookmarked"))
            this.selection(selectionKeys, selectionVals)
        }.create()
    }

    open fun isBookmarkedSelection(selection: HashMap<String, Any>?): Boolean  {
        return isBookmarkedQuery(buildIsBookmarkedQuery(selection))
    }

    /**
     * Only a non-empty id or guid and a pageNumber above 0 become conditions: isBookmarked("a1",
     * 0, null) checks "id = ?" alone, and with nothing set the query has no WHERE at all.
     */
    open fun isBookmarked(id: String?, pageNumber: Int, editionGuid: String?): Boolean{
        val selection = HashMap<String, Any>()
        if(!editionGuid.isNullOrEmpty()) selection.put("editionGuid", editionGuid)
        if(!id.isNullOrEmpty()) selection.put("id", id)
        if(pageNumber > 0) selection.put("pageNum", pageNumber)
        return isBookmarkedSelection(selection)
    }

    @JvmOverloads
    open fun getSelection(selection: HashMap<String, Any>?, orderBy: String? = null): T?  {
        return get(buildGetQuery(selection, orderBy))
    }

    @RawQuery
    abstract fun getLive(query: SupportSQLiteQuery): LiveData<T?>

    @JvmOverloads
    open fun getLiveSelection(selection: HashMap<String, Any>?, orderBy: String? = null): LiveData<T?>  {
        return getLive(buildGetQuery(selection, orderBy))
    }

    @RawQuery
    abstract fun getList(query: SupportSQLiteQuery): List<T>

    @JvmOverloads
    open fun getListSelection(selection: HashMap<String, Any>?, orderBy: String? = null): List<T>  {
        return getList(buildGetQuery(selection, orderBy))
    }

    @RawQuery
    abstract fun getLiveList(query: SupportSQLiteQuery): LiveData<List<T>>

    @JvmOverloads
    open fun getLiveListSelection(selection: HashMap<String, Any>?, orderBy: String? = null): LiveData<List<T>>  {
        return getLiveList(buildGetQuery(selection, orderBy))
    }

    @RawQuery
    abstract fun delete(query: SupportSQLiteQuery): Boolean

    /**
     * Unlike the builders above, the table comes from the argument, not getTableName. With a null
     * or empty selection, appendClause adds no WHERE, so the statement deletes every row in the
     * table.
     */
    open fun buildDeleteQuery(tableName: String?, selection: HashMap<String, Any>?): SupportSQLiteQuery{
        var selectionKeys: String? = null
        var selectionVals: Array<Any>? = null

        selection?.let {
            if(it.isNotEmpty()){
                selectionKeys = getSelectionKeys(it)
                selectionVals = getSelectionVals(it.values)
            }
        }
        val sql = StringBuilder(120)
        sql.append("DELETE ")
        sql.append(" FROM ").append(tableName)
        appendClause(sql, " WHERE ", selectionKeys)
        return SimpleSQLiteQuery(sql.toString(), selectionVals)
    }

    open fun deleteSelection(tableName: String?, selection: HashMap<String, Any>?): Boolean {
        return delete(buildDeleteQuery(tableName, selection))
    }

    companion object {
        private val TAG = "PS_${BaseContentDao::class.java.simpleName}"
        protected const val SINGLEQUOTE = "'"
        protected const val DOUBLEQUOTE = "\""
        protected const val COMMA = ","
        /**
         * The ? in IN_SQL is replaced by literal text in getSelectionKeys, while the one in
         * PLACEHOLDER is bound to a value.
         */
        protected const val PLACEHOLDER = " = ?"
        protected const val AND_SQL = " AND "
        protected const val IN_SQL = " IN (?)"

        /**
         * Adds name and clause only when clause is non-empty, so a missing selection leaves the
         * SQL without the keyword.
         */
        private fun appendClause(s: StringBuilder, name: String,
                                 clause: String?) {
            if (!TextUtils.isEmpty(clause)) {
                s.append(name)
                s.append(clause)
            }
        }
    }
}
