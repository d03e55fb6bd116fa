// Stand-in for the experiment SDK's obfuscated core (app.sdk.h2, r1, k, a1: not in the tree; the
// readable copies in src/main/java/app/sdk name them ContextHolder, EventStore, DelayScheduler and
// EventManager, all missing or unbuilt). Only the members com.fensaza.services.UploadWorker calls.
// Events queue in the SDK's own table (EventDatabaseHelper, "fme_sdk.db" / fme_events); an upload
// hands each queued payload to the sender and drops it once sent. The sender sends nothing.
package app.sdk

import android.content.Context
import java.lang.ref.WeakReference

/** Shared process state: the application context (held weakly) and the event store. */
object h2 {
    @JvmField var d: WeakReference<Context?> = WeakReference(null)
    @JvmField var e: r1? = null
}

/** The event store: the SDK's SQLite queue. */
class r1(context: Context) {
    val helper = EventDatabaseHelper(context, "fme_sdk.db", null, 1)
}

/** The network layer: b sends one payload and tells whether it went, c is the request timeout (ms). */
object a1 {
    @JvmField var b: ((String) -> Boolean)? = null
    @JvmField var c: Int? = null

    @JvmStatic
    fun a() {
        b = { true }
        c = 3000
    }
}

/** The batch uploader over the store b. */
object k {
    @JvmField var b: r1? = null

    /** Uploads the queued events oldest first; false when there is no store or sender, or a send fails. */
    @JvmStatic
    fun a(reason: String): Boolean {
        val store = b ?: return false
        val send = a1.b ?: return false
        val db = store.helper.writableDatabase
        db.query("fme_events", arrayOf("id", "payload"), null, null, null, null, "id").use { rows ->
            while (rows.moveToNext()) {
                if (!send(rows.getString(1))) return false
                db.delete("fme_events", "id = ?", arrayOf(rows.getLong(0).toString()))
            }
        }
        return true
    }
}
