/*
 * Stores analytics events in a local SQLite table and builds GET and POST network calls. init()
 * must run first, because it creates the NetworkClient and EventStore that the request builders
 * check; without it both builders return null. saveEvent reads the store and credentials from
 * global holders and drops the event without a message when any of them is missing. The request
 * builders fill defaults into an EventRequest in place through prepareRequest. They then hand it
 * to NetworkClient.execute wrapped in a GetTask or PostTask.
 */
package app.sdk

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.fensaza.packages.logger.enums.LogLevelEnum
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object EventManager {
    val executor: ExecutorService = Executors.newCachedThreadPool()
    var sender: EventStore? = null
    var requestFactory: NetworkClient? = null

    fun init() {
        requestFactory = NetworkClient()
        sender = EventStore()
    }

    private suspend fun runBatchJob() {
        DelayScheduler.schedule("Batch size count")
    }

    fun saveEvent(request: EventRequest) {

        val payload = GsonUtil.gson.toJson(request.body).toString()
        val store = ContextHolder.eventStore
        val creds = SdkCredentials.current
        val sdkKey = creds?.sdkKey
        val accountId = creds?.accountId

        // An empty sdkKey counts as missing, but accountId only has to be non-null.
        if (store == null || sdkKey.isNullOrEmpty() || accountId == null) return

        try {
            val db = store.helper.writableDatabase
            val values = ContentValues().apply {
                put("sdkKey", sdkKey)
                put("accountId", accountId)
                put("payload", payload)
            }

            // With CONFLICT_REPLACE, a row that clashes with a unique constraint replaces the
            // stored row instead of failing. Any database exception is logged and swallowed, so
            // callers never see it.
            db.insertWithOnConflict(
                "fme_events",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
        } catch (e: Exception) {
            LogFacade.logWithData(
                LogLevelEnum.ERROR,
                "DATABASE_ERROR",
                mapOf("err" to e.message)
            )
        }
    }

    fun prepareRequest(request: EventRequest): EventRequest? {
        if (sender == null || request.url.isNullOrEmpty()) {
            return null
        }
        if (request.url.isNullOrEmpty()) {
            request.url = null
        }
        // A timeout of -1 means unset and is replaced by 3000.
        if (request.timeout == -1) {
            request.timeout = 3000
        }
        if (request.body == null) {
            request.body = null
        }

        if (request.headers == null) {
            request.headers = LinkedHashMap()
        }

        val paramsMap = request.params ?: hashMapOf()
        // merges string default params (none are defined) without overriding existing ones
        for ((key, value) in hashMapOf<String, Any?>()) {
            if (value is String && !paramsMap.containsKey(key)) {
                paramsMap[key] = value
            }
        }

        request.params = paramsMap
        // The same object that came in is returned after it is changed, so the caller's reference
        // also sees the filled-in headers and params.
        return request
    }

    fun createGetRequest(request: EventRequest): Response2? {
        return try {
            // If prepareRequest returns null (no sender or an empty URL) or requestFactory is
            // missing, the method returns null without logging. Only thrown exceptions are logged.
            val prepared = prepareRequest(request) ?: return null
            val factory = requestFactory ?: return null
            NetworkClient.execute(GetTask(prepared, factory))
        } catch (e: Exception) {
            LogFacade.log(LogLevelEnum.ERROR, "Error when creating get request, error: $e")
            null
        }
    }

    fun createPostRequest(request: EventRequest): Response2? {
        return try {
            val prepared = prepareRequest(request) ?: return null
            val factory = requestFactory ?: return null
            NetworkClient.execute(PostTask(prepared, factory))
        } catch (e: Exception) {
            LogFacade.log(LogLevelEnum.ERROR, "Error when creating post request, error: $e")
            null
        }
    }
}
