/*
 * Opens the event database at version 1 and deletes stored events by row id, logging any exception
 * instead of passing it to the caller.
 */
package app.sdk

import android.content.Context
import com.fensaza.packages.logger.enums.LogLevelEnum

class EventStore(context: Context) {
    val helper = EventDatabaseHelper(context, "fme_sdk.db", null, 1)

    /**
     * Delete an event by its ID
     */
    fun deleteEvent(id: Long) {
        try {
            val db = helper.writableDatabase
            db.delete("fme_events", "id = ?", arrayOf(id.toString()))
        } catch (e: Exception) {

            // Failures are only logged, so the caller cannot tell whether the row was removed.
            LogFacade.log(LogLevelEnum.ERROR, "DATABASE_ERROR", mapOf("err" to e.message))
        }
    }

}
