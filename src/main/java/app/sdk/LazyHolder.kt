/*
 * Fetches alias-to-user mappings through an IdentityTask and merges them into the identity list
 * kept in preferences. migrateAliases suspends until the task's continuation is resumed with a
 * success flag and a JSON string. Errors while the task runs go to AliasNetworkErrorCallback: the
 * try block catches exceptions, and ExceptionHandler receives uncaught coroutine failures. On
 * success, the stored array and the fetched array are merged by aliasId and written back under the
 * same preference key.
 */
package app.sdk

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class LazyHolder {

    /**
     * Dependency is built on the first read of instance.value and then reused.
     */
    val instance: Lazy<Dependency> = lazy { Dependency() }

    suspend fun migrateAliases(): Boolean {
        // Suspends the calling coroutine without blocking a thread until cont is resumed. The task
        // runs on the IO dispatcher in a new scope that is not tied to the caller's scope.
        return suspendCoroutine<Pair<Boolean, String>> { cont ->
            val callback: AliasNetworkErrorCallback = AliasNetworkErrorCallback(cont)
            IdentityTask(this@LazyHolder, null, cont, null).apply {
                CoroutineScope(Dispatchers.IO + ExceptionHandler(callback)).launch {
                    try {
                        this@apply.invoke()
                    } catch (e: Exception) {
                        callback.invoke(e)
                    }
                }
            }
        }.run {
            // A false flag ends the migration before any preferences are read.
            if (!this.first) return false

            val demographicsList = this.second
            // Only a payload that starts with "[{", a non-empty array of objects, is merged.
            // Anything else, including "[]", falls through to return false.
            demographicsList.takeIf { it.startsWith("[{") }?.run {
                val context = ContextHolder.threadContext.get()
                val existingStore = context?.let { PreferenceStore(it) }
                val existingStoreObject = existingStore?.run {
                    val dumpedStore = existingStore.prefs.getString(
                        "vwo_identity_store_final",
                        ""
                    )
                    // A missing or blank stored value is treated as an empty array.
                    val validStore = dumpedStore?.takeIf { itStore ->
                        itStore.isNotBlank()
                    }
                    if (validStore != null) JSONArray(validStore) else JSONArray()
                } ?: JSONArray()
                val userMap = mutableMapOf<String, String>()
                if (existingStoreObject.length() > 0) {
                    for (innerIndex in 0 until existingStoreObject.length()) {
                        // getString throws JSONException when an entry lacks aliasId or userId,
                        // and that exception propagates out of migrateAliases.
                        val demographics = existingStoreObject.getJSONObject(innerIndex)
                        val aliasId = demographics.getString("aliasId")
                        val userId = demographics.getString("userId")
                        userMap[aliasId] = userId
                    }
                }
                val mainObject = JSONArray(demographicsList)
                if (mainObject.length() > 0) {
                    for (outerIndex in 0 until mainObject.length()) {
                        val demographics = mainObject.getJSONObject(outerIndex)
                        val aliasId = demographics.getString("aliasId")
                        val userId = demographics.getString("userId")
                        // Fetched entries are inserted after stored ones, so they win on the same
                        // aliasId. For example, stored a→u1 plus fetched a→u2 and b→u3 gives a→u2
                        // and b→u3.
                        userMap[aliasId] = userId
                    }
                }
                // mutableMapOf keeps insertion order, so the new array lists the stored aliases
                // first and then the newly added ones.
                val finalArray = JSONArray()
                for ((key, value) in userMap) {
                    val originalJSONObject = JSONObject().apply {
                        put("aliasId", key)
                        put("userId", value)
                    }
                    finalArray.put(originalJSONObject)
                }
                val context1 = ContextHolder.threadContext.get()
                val preferenceStore1 = context1?.let { PreferenceStore(it) }
                preferenceStore1?.run {
                    saveString(
                        "vwo_identity_store_final",
                        finalArray.toString()
                    )
                }
                // true is returned even when no context is available and nothing was saved.
                return true
            }
            return false
        }
    }

    /**
     * Registers under the CoroutineExceptionHandler key, so launch passes any uncaught exception
     * to the same callback the catch block uses.
     */
    class ExceptionHandler(
        val handler: AliasNetworkErrorCallback
    ) : AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            handler.invoke(exception)
        }
    }
}
