/*
 * Publishes events to subscribed handlers. publish stamps the event with the client's screen name
 * and appends it to the EventQueue. It then replays every queued event of the same class through
 * the handlers that HandlerRegistry holds under the event's name. Events stay queued after
 * handling, so each later publish of that class revisits them. Each event's handledBy set of
 * handler ids keeps a handler from running twice on one event. The client must be set through
 * setElriFenClient before publish can do anything but report an error, and the Async variants wrap
 * the callback forms with awaitResult.
 */
package com.elrifen.plugin.events

import com.elrifen.ElriFenClient
import com.elrifen.Callback
import com.elrifen.Error
import com.elrifen.Result
import com.elrifen.impl.awaitResult
import com.elrifen.impl.configuration.Logger


internal class ElriFenEventManagerImpl : ElriFenEventManager {

    /**
     * Null until setElriFenClient runs; while it is null, publish reports an InternalError and
     * cleanup does nothing.
     */
    private var elriFenClient: ElriFenClient? = null
    private val LOG = Logger.getInstance("BC_EVENT_MANAGER")
    private val handlerRegistry: HandlerRegistry = HandlerRegistry()
    private val eventQueue: EventQueue = EventQueue()

    private fun handleEvent(event: Event) {
        val eventClassName = event.name
        // Handlers are looked up by the event's name property; getHandlers returns a copy, so
        // removing a handler inside the loop below does not disturb the iteration.
        val eventHandlers = handlerRegistry.getHandlers(eventClassName)
        LOG.info("Number of handlers: ${eventHandlers.size} found for event: $event")

        if (eventHandlers.isEmpty()) {
            LOG.warn("No handlers found for event: $event this event will not be handled. " +
                    "Once the plugins are initialised we will try again. " +
                    "Also make sure you didn't forget to invoke a PAGEVIEW event in order to initialise " +
                    "the plugins before invoking publish(event).")
        }

        eventHandlers.forEach { triple ->
            val uuid = triple.id
            val removeAfterHandle = triple.onlyOnce
            // An id already in handledBy means this handler saw the event on an earlier publish;
            // the id is recorded only after handleEvent returns, so a handler that throws is
            // called again on the next replay if it is still subscribed.
            val isEventAlreadyHandled = event.handledBy.contains(uuid)
            LOG.info("Event: $event isEventAlreadyHandled: $isEventAlreadyHandled by handler: ${triple.handler}")

            if (!isEventAlreadyHandled) {
                triple.handler.handleEvent(event)
                event.addHandledBy(uuid)
                LOG.info("Event: $event is handled by handler: ${triple.handler}")
            }

            // A one-time handler is dropped once visited, even when it skipped this event as
            // already handled.
            if (removeAfterHandle) {
                handlerRegistry.removeHandlerByUUID(uuid)
            }
        }
    }

    private fun handleEvents(eventType: String?, callback: Callback? = null) {
        LOG.info("handleEvents called for eventType: '$eventType' queue size: ${eventQueue.getQueue().size}")

        // Iterates a snapshot of the whole queue, not just the new event. Example: after two
        // ClickEvents are published, the second publish walks both; the handlers skip the first by
        // its handledBy ids, yet callback.onSuccess fires twice.
        eventQueue.getQueue().forEach {
            val className = it::class.java.name

            // A null eventType, as passed by handleAllEvents, matches every queued event.
            if (eventType == null || className == eventType) {
                try {
                    handleEvent(it)
                    callback?.onSuccess()
                } catch (exception: Exception) {
                    val errorMessage = "Catching handle event failed. Classname: '$eventType'. Screen: ${it.screenName}"
                    LOG.error(errorMessage, exception)

                    callback?.onError(Error.InternalError(errorMessage))
                }
            }
        }
    }

    override fun setElriFenClient(client: ElriFenClient) {
        this.elriFenClient = client
    }

    fun cleanup() {
        elriFenClient?.let {
            eventQueue.removeByScreenName(it.screenName)
        }
    }

    fun clearEventHandlers(uuid: String) {
        handlerRegistry.removeHandlerByUUID(uuid)
        LOG.info("Clear event handlers for: '$uuid'")
    }

    override fun clearEvents() {
        LOG.info("clearEvents")
        eventQueue.clearEvents()
    }

    override fun handleAllEvents() {
        LOG.info("handleAllEvents")
        handleEvents(null)
    }

    override fun publish(event: Event, callback: Callback?) {

        elriFenClient?.let {

            // A disabled client gets NotEnabled, and the event is not queued.
            if (it.isEnabled) {
                event.location = it.screenName
                val eventClassName = event::class.java.name
                LOG.info("Publish for '$eventClassName'")

                // The event is queued before handling because handleEvents reads only the queue;
                // its class name then filters which queued events are replayed.
                eventQueue.addEvent(event)
                handleEvents(eventClassName, callback)
            } else {
                callback?.onError(Error.NotEnabled)
            }
        } ?: run {
            callback?.onError(Error.InternalError("ElriFenClient is not set"))
        }
    }

    override fun publishAdvancedEvent(eventName: String, context: List<String>, callback: Callback?) {
        publish(AdvancedEvent(eventName, context), callback)
    }

    /**
     * Since publish may call the callback more than once, awaitResult takes its first call as the
     * result and ignores later ones. The same holds for every Async variant below.
     */
    override suspend fun publishAdvancedEventAsync(eventName: String, context: List<String>): Result = awaitResult { publishAdvancedEvent(eventName, context, it) }

    override suspend fun publishAsync(event: Event): Result = awaitResult { publish(event, it) }

    override fun publishClickEvent(selector: String, context: List<String>, callback: Callback?) {
        publish(ClickEvent(selector, context), callback)
    }

    override suspend fun publishClickEventAsync(selector: String, context: List<String>): Result = awaitResult { publishClickEvent(selector, context, it) }

    override fun publishFormSubmitEvent(selector: String, context: List<String>, callback: Callback?) {
        publish(FormSubmitEvent(selector, context), callback)
    }

    override suspend fun publishFormSubmitEventAsync(selector: String, context: List<String>): Result = awaitResult { publishFormSubmitEvent(selector, context, it) }

    override fun publishUpdateContentEvent(content: String, selector: String?, callback: Callback?) {
        publish(UpdateContentEvent(content, selector), callback)
    }

    override suspend fun publishUpdateContentEventAsync(content: String, selector: String?): Result = awaitResult { publishUpdateContentEvent(content, selector, it) }

    override fun publishUpdateValuesEvent(selector: String, values: List<String>, callback: Callback?) {
        publish(UpdateValuesEvent(selector, values), callback)
    }

    override suspend fun publishUpdateValuesEventAsync(selector: String, values: List<String>): Result = awaitResult { publishUpdateValuesEvent(selector, values, it) }

    /**
     * HandlerRegistry ignores an identifier already subscribed under the same event name, so the
     * first handler registered with it stays.
     */
    override fun subscribe(eventName: String, callbackObject: EventHandler, onlyOnce: Boolean, identifier: String) {
        LOG.info("Subscribe for '$eventName' uuid '$identifier'")
        handlerRegistry.subscribe(identifier, eventName, callbackObject, onlyOnce)
    }

    override fun unsubscribe(identifier: String) {
        LOG.info("Unsubscribe for '$identifier'")
        handlerRegistry.removeHandlerByUUID(identifier)
    }

    /**
     * Adds an event subscriber to listen for events
     * @param eventName EventName enum
     * @param callbackObject Handler object of type EventHandler
     * @param onlyOnce This flag removes the event from the subscription registry after being handled.
     * @param identifier UUID string
     */
    override fun subscribe(eventName: ElriFenEventManager.EventName, callbackObject: EventHandler, onlyOnce: Boolean, identifier: String) {
        subscribe(eventName.value, callbackObject, onlyOnce, identifier)
    }
}
