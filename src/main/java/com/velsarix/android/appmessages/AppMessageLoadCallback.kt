/*
 * Handles the response to an app-message fetch. A decoding failure, or a wrapper without data, is
 * logged and passed to the callback along with an error. On success, stored view timestamps older
 * than the frequency-cap window are pruned and saved. The pending queue is then rebuilt from the
 * messages whose session scope has a store. If nothing is on screen, the first eligible pending
 * message is shown, or the display timer is started. Last, the listener list for the loaded event
 * is sorted, the callback gets null, and promptsLoaded is reset, as it is on failure.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.enums.PNSessionScope
import com.velsarix.android.extensions.JsonHolder
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.ResponseWrapper
import com.velsarix.android.session.getViewCountMap
import com.velsarix.android.session.getViewedOccurrences
import com.velsarix.android.util.JsonUtils
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import java.util.Date

class AppMessageLoadCallback(
    private val controller: AppMessageManager,
    private val callback: ((AppMessageManager, Throwable?) -> Unit)?,
) : (String, Int, String?) -> Unit {

    override fun invoke(res: String, code: Int, message: String?) {
        // Kept so the callback receives the real parse exception rather than the generic one.
        var loadError: Exception? = null
        val json: ResponseWrapper<List<PNAppMessage>>? = try {
            JsonHolder.json.decodeFromString(ResponseWrapper.serializer(
                ListSerializer(PNAppMessage.serializer())
            ), res)
        } catch (e: Exception) {
            loadError = e
            null
        }

        val messages = json?.data
        // Decoding may succeed with data absent. The server's errorMessage is then used, or the
        // default text.
        if (json == null || messages == null) {
            // Load failed
            val msg = json?.errorMessage ?: "Error loading app messages"
            PushLoggerHolder.logger.critical("[n] ${PNAppMessage::class.java.simpleName} data could not be loaded. $msg")
            callback?.invoke(controller, loadError ?: RuntimeException(msg))
            controller.promptsLoaded = false
            return
        }

        // Drop stored view timestamps that fall outside the frequency cap window
        controller.sdk.settings.appConfig?.also { config ->
            val sessionStore = controller.sdk.sessionManager.prefSessionStore
            // Window in milliseconds. With 3600 s and now at 10,000,000 ms, the cutoff is
            // 6,400,000, so the list [6,000,000, 7,000,000] keeps only 7,000,000.
            val duration = (config.getFrequencyCapWithOccurrenceLimit().intervalSeconds * 1000).toInt()
            Date().apply { time -= duration }.time.also { time ->
                var viewCountMap = emptyMap<Int, ArrayList<Long>>()
                val filteredCounts = LinkedHashMap<Int, ArrayList<Long>>()
                sessionStore.getViewCountMap().forEach { entry ->
                    val counts = ArrayList<Long>()
                    entry.value.forEach { expire ->
                        if (expire > time) counts.add(expire)
                    }
                    // A key stays in the map even when all its timestamps expire, and is then
                    // saved with an empty list.
                    filteredCounts[entry.key] = counts
                    viewCountMap = filteredCounts
                }
                // Written synchronously under am_view_count_map. An empty stored map leaves
                // viewCountMap empty and saves an empty JSON object.
                JsonUtils.json.encodeToString(
                        MapSerializer(Int.serializer(), ListSerializer(Long.serializer())),
                    viewCountMap
                ).also { viewCountMapJson ->
                    sessionStore.storage.saveSync(viewCountMapJson, "am_view_count_map")
                }
            }
        }

        controller.pendingMessages.run {
            // Cleared even when the response has no messages. In that case messages and the
            // display are not touched.
            clear()
            if (messages.isNotEmpty()) {
                messages.forEach { message ->
                    controller.sdk.sessionManager.storeFor(message.sessionScope)?.run {
                        // Any earlier view of this id marks the message as having reached its
                        // limit.
                        if ((getViewedOccurrences()[message.id.toInt()] ?: 0) > 0) {
                            message.limitReached = true
                        }
                        sessions.addAll(message.conditions?.getTriggerKeys() ?: emptySet<String>())
                        // Only session-start messages are queued for display now; the others are
                        // only tracked by their trigger keys.
                        if (message.sessionScope == PNSessionScope.SESSION_START) {
                            add(message)
                        }
                    } ?: return@forEach
                }

                controller.messages = messages

                // A message already on screen is left alone; selection only happens when the slot
                // is free.
                if (controller.displayedMessage == null) {
                    val nextMessage = controller.selectEligibleMessage(this)

                    // apply returns the non-null message, so the timer starts only when no pending
                    // message is eligible.
                    nextMessage?.apply {
                        controller.displayMessage(nextMessage)
                    } ?: controller.displayTimer.start()
                }
            }
        }

        // The stored entry is cast to a message list, sorted by id, and removed once empty.
        controller.eventTracker.listeners.run {
            (get("pn_iev_app_messages_loaded") as ArrayList<PNAppMessage>?)?.let { list ->
                list.sortBy { it.id }
                if (list.isEmpty()) {
                    remove("pn_iev_app_messages_loaded")
                } else {
                    put("pn_iev_app_messages_loaded", list)
                }
            }
        }

        callback?.invoke(controller, null)

        controller.promptsLoaded = false
    }
}
