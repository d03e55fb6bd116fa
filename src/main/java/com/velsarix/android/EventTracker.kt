/*
 * Queues tracked events, turns their data into JSON and posts them over the HttpClient, either at
 * once for certain actions or in batches from a queue. trackEvent and trackError build an event
 * and hand it to addEvent, which drops duplicates, caps the queue at 100 and chooses between an
 * immediate sendEvents and queuing. flushQueue, run by loadCachedEvents and tied to flushTimer,
 * purges events that reached 10 attempts, takes up to 10 eligible events and sends them, setting
 * isFlushing and stopping the timer while the batch is out. In this class every queue change
 * assigns a new list to trackedEventQueue, so each passes through TrackedEventQueueProperty.
 */
package com.velsarix.android

import android.content.Context
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.json
import com.velsarix.android.extensions.toJsonArray
import com.velsarix.android.extensions.toJsonObject
import com.velsarix.android.http.ByteRequestBody
import com.velsarix.android.http.HttpClient
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.HttpRequestBuilder
import com.velsarix.android.models.PNTrackedEvent
import com.velsarix.android.networking.ConnectionRestoreNotifier
import com.velsarix.android.networking.EventFlushListener
import com.velsarix.android.wrappers.ListenerRegistryBase
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement

class EventTracker(
    internal val settingsManager: PNSettingsManager,
    private val httpClient: HttpClient,
    private val context: Context
) : ListenerRegistryBase(), EventFlushListener {
    /**
     * Cap on queued events; addEvent drops the oldest to stay within it.
     */
    private val MAX_QUEUE_LENGTH = 100
    /**
     * Most events sent in one flush, and the queue size above which loadCachedEvents flushes right
     * away.
     */
    private val FLUSH_BATCH_SIZE = 10
    /**
     * An event whose attempts reach this count is dropped by purgeFailedEvents; sendEvents adds
     * one attempt per send.
     */
    private val MAX_ATTEMPTS = 10
    private val enabled = true
    /**
     * Set while a flushQueue batch is out, which blocks further flushes; in this class it is
     * cleared only when flushQueue finds nothing eligible.
     */
    internal var isFlushing = false
    /**
     * Serializes request building and sending across callers of sendEvents.
     */
    private val queueLock = Any()
    /**
     * Ticks through EventFlushReference with period argument 15; flushQueue stops it while a batch
     * is out and restarts it when nothing is eligible.
     */
    internal val flushTimer = PeriodicTimer(EventFlushReference(this), 15)
    internal var trackedEventQueue: ArrayList<PNTrackedEvent> by TrackedEventQueueProperty(
        this,
        ArrayList<PNTrackedEvent>(MAX_QUEUE_LENGTH)
    )

    companion object {
        internal const val LOG_TAG = "s0"
    }

    init {
        // Cached events are merged before the timer starts, so the first tick already sees them.
        synchronized(this) {
            loadCachedEvents()
            flushTimer.start()
        }
    }

    fun purgeFailedEvents() {
        if (trackedEventQueue.isEmpty()) {
            return
        }
        // Keeps an event unless its attempts are at least MAX_ATTEMPTS: attempts 10 is dropped, 9
        // stays. If logging the event throws, it is kept and the error logged.
        trackedEventQueue = trackedEventQueue.filterNot {
            if (it.attempts >= MAX_ATTEMPTS) {
                try {
                    PushLoggerHolder.logger.debug("[$LOG_TAG] Purging event: ${json.encodeToJsonElement(PNTrackedEvent.serializer(), it)}")
                    return@filterNot true
                } catch (throwable: Throwable) {
                    PushLoggerHolder.logger.warn("[$LOG_TAG] Unable to purge event: $it")
                    PushLoggerHolder.logger.error(throwable.toString())
                }
            }
            false
        } as ArrayList<PNTrackedEvent>
    }

    fun trackEvent(action: PNTrackedEventAction, data: Map<String, Any?>?) {
        val event = PNTrackedEvent.createEvent(context, action)
        // A null map leaves event.data as createEvent set it; otherwise each entry is converted,
        // and a key that fails is logged and left out while the rest are kept.
        data?.let {
            val jsonElementMap = HashMap<String, JsonElement>()
            for (item in data) {
                try {
                    when (val value = item.value) {
                        is JsonElement -> {
                            jsonElementMap[item.key] = value
                        }
                        is List<*> -> {
                            jsonElementMap[item.key] = value.toJsonArray()
                        }
                        is Map<*, *> -> {
                            jsonElementMap[item.key] = value.toJsonObject()
                        }
                        is String -> {
                            jsonElementMap[item.key] = JsonPrimitive(value)
                        }
                        is Boolean -> {
                            jsonElementMap[item.key] = JsonPrimitive(value)
                        }
                        is Number -> {
                            jsonElementMap[item.key] = JsonPrimitive(value)
                        }
                        null -> {
                            jsonElementMap[item.key] = JsonNull
                        }
                        else -> {
                            // Other types go through the kotlinx serializer; a type without one
                            // throws and lands in the catch below.
                            jsonElementMap[item.key] = json.encodeToJsonElement(value)
                        }
                    }
                } catch (throwable: Throwable) {
                    PushLoggerHolder.logger.warn("[$LOG_TAG] Unable to encode event data key, ${item.key}, with value: ${item.value}. ${item.value?.javaClass}")
                }
            }
            // Set even when the map is empty, as when every key failed.
            event.data = jsonElementMap
        }
        addEvent(event)
    }

    fun addEvent(event: PNTrackedEvent) {
        // Events are dropped, not buffered, until PushSDK.instance exists.
        if (PushSDK.instance == null) {
            PushLoggerHolder.logger.warn("[$LOG_TAG] Unable to track events before PushSDK has been initialized")
            return
        }

        // Drops just enough oldest entries to leave room for one: at size 100 it drops 1, leaving
        // 99 before the new event is appended.
        if (trackedEventQueue.size >= MAX_QUEUE_LENGTH) {
            // truncate oldest
            trackedEventQueue = trackedEventQueue.drop(trackedEventQueue.size - MAX_QUEUE_LENGTH + 1) as ArrayList<PNTrackedEvent>
        }

        // Duplicates are found by eventId, then by hashCode, against queued events only; a match
        // discards the new event before any immediate send.
        val event1 = trackedEventQueue.firstOrNull { it.eventId == event.eventId }
        if (event1 != null) {
            PushLoggerHolder.logger.debug("[$LOG_TAG] Event ${event1.eventId} has already been added to the tracking queue")
            return
        }

        val event2 = trackedEventQueue.firstOrNull { it.hashCode() == event.hashCode() }
        if (event2 != null) {
            PushLoggerHolder.logger.debug("[$LOG_TAG] Event ${event.eventId} is a duplicate event ${event.hashCode()}")
            return
        }

        // Immediate sending needs the SDK, UDR off and ConnectionRestoreNotifier enabled;
        // otherwise even these actions are queued for flushQueue.
        if (PushSDK.instance != null && enabled && !settingsManager.isUdrEnabled && ConnectionRestoreNotifier.enabled) {
            val immediateFlushEventTypes = listOf(
                PNTrackedEventAction.ERROR,
                PNTrackedEventAction.TOKEN_RECEIVED,
                PNTrackedEventAction.NOTIFICATION_IMPRESSION,
                PNTrackedEventAction.NOTIFICATION_CLICK,
                PNTrackedEventAction.NOTIFICATION_CLOSE,
                PNTrackedEventAction.USER_DELETION_REQUEST,
                PNTrackedEventAction.MANUAL_UNSUBSCRIBED,
                PNTrackedEventAction.IAM_IMPRESSION,
                PNTrackedEventAction.IAM_CLICK,
                PNTrackedEventAction.IAM_SUBSCRIBE,
                PNTrackedEventAction.IAM_CLOSE,
                PNTrackedEventAction.SESSION_START,
                PNTrackedEventAction.SESSION_HEARTBEAT,
                PNTrackedEventAction.SOFT_RESUBSCRIBE,
                PNTrackedEventAction.SOFT_UNSUBSCRIBE,
            )
            if (immediateFlushEventTypes.contains(event.action)) {
                // TOKEN_RECEIVED goes to the allow endpoint, the other listed actions to the event
                // stream; the event is not queued here, and failures go to
                // RetryTrackedEventOnFailure.
                sendEvents(arrayListOf(event), if (event.action == PNTrackedEventAction.TOKEN_RECEIVED) "https://collector.example/allow" else "https://collector.example/event-stream", RetryTrackedEventOnFailure(this, event))
                return
            }
        }

        PushLoggerHolder.logger.verbose("[$LOG_TAG] Event ${event.eventId} added to queue")
        // Appended at the end, so the queue runs oldest first and flushQueue batches in that
        // order.
        trackedEventQueue = (trackedEventQueue + event) as ArrayList<PNTrackedEvent>
    }

    fun trackError(error: Throwable) {
        // The throwable's toString, its class name plus message, goes under error_description;
        // ERROR is one of the immediate-send actions.
        val data = hashMapOf<String, Any?>(Pair("error_description", error.toString()))
        trackEvent(PNTrackedEventAction.ERROR, data)
    }

    fun sendEvents(events: ArrayList<PNTrackedEvent>, url: String, callback: (Result<Any?>) -> (Unit)) {
        events.forEach {
            // Attempts rise before the request is built, so a request that fails to build still
            // counts toward MAX_ATTEMPTS.
            it.attempts += 1
            // A missing domainId is read from the stored _pnDomainId preference only when that key
            // exists, else stays null; a missing token takes settingsManager.token. Values already
            // set are kept.
            it.domainId = if (it.domainId == null) if (settingsManager.store.prefs.contains("_pnDomainId")) settingsManager.store.prefs.getInt("_pnDomainId", 0) else null else it.domainId
            it.token = if (it.token == null) settingsManager.token else it.token
        }
        synchronized (queueLock) {
            val json: JsonElement
            val request: HttpRequest
            try {
                // One event is sent as a JSON object, several as a JSON array.
                json = if (events.size == 1) Json.encodeToJsonElement(PNTrackedEvent.serializer(), events.first()) else Json.encodeToJsonElement(ListSerializer(PNTrackedEvent.serializer()), events)
                val builder = HttpRequestBuilder()
                val data = json.toString().toByteArray(charset = Charsets.UTF_8)
                builder.setMethod(HttpMethod.POST, ByteRequestBody(data))
                builder.url = url
                // If any event in the batch has one of these token, subscription, cart or purchase
                // actions, the whole request gets immediate priority.
                if (events.any { listOf(PNTrackedEventAction.TOKEN_RECEIVED, PNTrackedEventAction.TOKEN_REFRESHED, PNTrackedEventAction.IAM_SUBSCRIBE, PNTrackedEventAction.SOFT_UNSUBSCRIBE, PNTrackedEventAction.SOFT_RESUBSCRIBE, PNTrackedEventAction.ADD_TO_CART, PNTrackedEventAction.UPDATE_CART, PNTrackedEventAction.PURCHASE).contains(it.action) }) {
                    builder.setImmediatePriority()
                }
                request = HttpRequest(builder)
            } catch (throwable: Throwable) {
                // Encoding or build errors are reported through the callback and nothing is sent.
                callback(Result.failure(throwable))
                return
            }
            PushLoggerHolder.logger.debug("[$LOG_TAG] Sending ${events.size} events: $json")
            // The outcome reaches callback through SendSuccessCallback or SendFailureHandler.
            httpClient.send(request, SendSuccessCallback(callback), SendFailureHandler(callback, this))
        }
    }

    fun flushQueue() {
        // Does nothing while a batch is out or when the same gates as immediate sending fail.
        if (PushSDK.instance != null && enabled && !settingsManager.isUdrEnabled && ConnectionRestoreNotifier.enabled && !isFlushing) {
            purgeFailedEvents()
            if (trackedEventQueue.isNotEmpty()) {
                val eventBatch = if (trackedEventQueue.isEmpty()) arrayListOf<PNTrackedEvent>() else ArrayList<PNTrackedEvent>(if (trackedEventQueue.size > FLUSH_BATCH_SIZE) FLUSH_BATCH_SIZE else trackedEventQueue.size)
                // Needs both the subscribed flag and a token; without them only actions with
                // ordinals 0, 25 and 11 to 23 are eligible.
                val userIsSubscribed = settingsManager.isSubscribed && settingsManager.token != null
                val remainingEvents = arrayListOf<PNTrackedEvent>()
                // Walks in queue order: for a subscribed user with 25 events, the first 10 form
                // the batch and 15 remain; ineligible events always remain.
                trackedEventQueue.forEach {
                    // without a subscribed token only these action types are sent
                    if (eventBatch.size < FLUSH_BATCH_SIZE && (userIsSubscribed || when (it.action.ordinal) {
                            0, 25, in 11..23 -> true
                            else -> false
                        })) {
                        eventBatch.add(it)
                    } else {
                        remainingEvents.add(it)
                    }
                }
                // The batch leaves the queue before it is sent; SendCompleteHandler receives that
                // batch.
                trackedEventQueue = remainingEvents
                // Nothing eligible: the flag is cleared and the timer restarted so a later tick
                // can try again.
                if (eventBatch.isEmpty()) {
                    isFlushing = false
                    flushTimer.start()
                    return
                }
                isFlushing = true
                flushTimer.stop()
                PushLoggerHolder.logger.verbose("[$LOG_TAG] Flushing queue")

                sendEvents(eventBatch, "https://collector.example/event-stream", SendCompleteHandler(this, eventBatch))
            }
        }
    }

    fun loadCachedEvents() {
        try {
            val cachedEvents = settingsManager.trackedEventQueue
            if (cachedEvents.isEmpty()) {
                PushLoggerHolder.logger.verbose("[$LOG_TAG] Cache is empty")
                return
            }
            val newEvents: MutableList<PNTrackedEvent> = mutableListOf()
            cachedEvents.forEach {
                // Merged by eventId, so cached events already in the queue are not added twice.
                if (trackedEventQueue.none { trackedEvent -> trackedEvent.eventId == it.eventId }) {
                    newEvents.add(it)
                }
            }
            trackedEventQueue = (trackedEventQueue + newEvents) as ArrayList<PNTrackedEvent>
            PushLoggerHolder.logger.debug("[$LOG_TAG] Rehydrated ${newEvents.size} events from cache ${newEvents.map { hashMapOf(it.eventId to it.action.name) }}")

            // Only a backlog larger than one batch, such as 11 events, flushes at once; smaller
            // ones wait for the timer.
            if (trackedEventQueue.isNotEmpty() && trackedEventQueue.size > FLUSH_BATCH_SIZE) {
                flushQueue()
            }
        } catch (throwable: Throwable) {
            // Any failure is logged and swallowed, so construction still goes on.
            PushLoggerHolder.logger.warn("[$LOG_TAG] Unable to rehydrate cached event queue")
        }
    }
}
