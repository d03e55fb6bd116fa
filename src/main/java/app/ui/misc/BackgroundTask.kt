/*
 * Runs one of four unrelated actions on an untyped target, with kind fixing the type target is
 * cast to, so a mismatched target throws ClassCastException. Kind 2 delivers an EventRequest. With
 * batching off it posts at once and saves the event only on failure. Otherwise it always saves it,
 * counts stored rows and launches an IO batch job once the batch size is reached.
 */
package app.ui.misc

import android.database.Cursor
import android.view.View
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioBookmarksFragment
import com.sollario.timessdk.ui.activity.TemplateReaderActivity
import com.velsarix.android.appmessages.AppMessageController
import com.fensaza.packages.logger.enums.LogLevelEnum
import app.sdk.ConnectivityReceiver
import app.sdk.ContextHolder
import app.sdk.EventManager
import app.sdk.EventRequest
import app.sdk.LogFacade
import app.sdk.SdkConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackgroundTask(
    val target: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val controller = target as AppMessageController
                controller.deferredTags.remove("DeferredDisplay")
                controller.refresh()
            }
            1 -> {
                val fragment = target as SollaRioBookmarksFragment
                // The adapter may be null; then only the reload runs.
                fragment.adapter?.notifyDataSetChanged()
                fragment.loadBookmarks()
            }
            2 -> {
                val request = target as EventRequest
                // Immediate mode applies only when both batchSize and flushInterval are zero or
                // below. A positive value in either sends the event to the store instead.
                if (SdkConfig.batchSize <= 0 && SdkConfig.flushInterval <= 0) {
                    val response = EventManager.createPostRequest(request)
                    // A null response or any code other than 200 counts as a failure. The event is
                    // saved and the receiver registered only when an event store exists.
                    if (ContextHolder.eventStore != null && (response == null || response.code != 200)) {
                        EventManager.saveEvent(request)
                        val context = ContextHolder.contextRef.get()
                        context?.also {
                            ConnectivityReceiver().register(it)
                        }
                    }
                } else {
                    EventManager.saveEvent(request)
                    // Stays 0 when there is no store or the query fails, so no batch job starts in
                    // that case.
                    var count = 0
                    ContextHolder.eventStore?.apply {
                        var cursor: Cursor? = null
                        try {
                            // Reads a single COUNT(*) row over all rows of fme_events.
                            cursor = helper.readableDatabase.query(
                                "fme_events",
                                arrayOf("COUNT(*)"),
                                null,
                                null,
                                null,
                                null,
                                null
                            )
                            if (cursor != null && cursor.moveToFirst()) {
                                count = cursor.getInt(0)
                                cursor.close()
                            }
                        } catch (e: Exception) {
                            // Errors are logged, not rethrown, so the receiver below is still
                            // registered.
                            LogFacade.log(
                                LogLevelEnum.ERROR,
                                "DATABASE_ERROR",
                                mapOf(Pair("err", e.message))
                            )
                        } finally {
                            cursor?.close()
                        }
                    }
                    // Example: batchSize 10 with 10 stored rows launches the job. With batchSize 0
                    // and only flushInterval set, no job starts here whatever the count.
                    if (SdkConfig.batchSize > 0 && count >= SdkConfig.batchSize) {
                        CoroutineScope(Dispatchers.IO).launch(block = EventManager.BatchJob(2, null))
                    }

                    val context = ContextHolder.contextRef.get()
                    context?.also {
                        ConnectivityReceiver().register(it)
                    }
                }
            }
            else -> {
                val activity = target as TemplateReaderActivity
                // Either the nav bar or its keyline may be null, and then nothing changes.
                activity.mHeaderNavBar?.keyline?.visibility = View.VISIBLE
            }
        }
    }
}
