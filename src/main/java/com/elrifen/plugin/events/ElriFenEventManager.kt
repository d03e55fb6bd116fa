/*
 * Declares the contract for subscribing handlers to named events and publishing events, each
 * publish form having a callback variant and a suspending variant that returns a Result. The
 * companion keeps one shared ElriFenEventManagerImpl, created on first request, and attaches a
 * client to it whenever a non-null one is passed.
 */
package com.elrifen.plugin.events

import com.elrifen.ElriFenClient
import com.elrifen.Callback
import com.elrifen.Result
import java.util.UUID

interface ElriFenEventManager {

    fun setElriFenClient(client: ElriFenClient)

    /**
     * The default identifier is a new random UUID string on each call, and nothing is returned, so
     * a caller who wants to unsubscribe later must pass its own identifier.
     */
    fun subscribe(eventName: String, callbackObject: EventHandler, onlyOnce: Boolean = false, identifier: String = UUID.randomUUID().toString())

    /**
     * Same as the String overload, but the event name comes from the EventName enum.
     */
    fun subscribe(eventName: EventName, callbackObject: EventHandler, onlyOnce: Boolean = false, identifier: String = UUID.randomUUID().toString())

    fun unsubscribe(identifier: String)

    fun publish(event: Event, callback: Callback? = null)

    fun publishClickEvent(selector: String, context: List<String> = ArrayList(), callback: Callback? = null)

    fun publishFormSubmitEvent(selector: String, context: List<String> = ArrayList(), callback: Callback? = null)

    fun publishUpdateValuesEvent(selector: String, values: List<String>, callback: Callback? = null)

    fun publishUpdateContentEvent(content: String, selector: String? = null, callback: Callback? = null)

    fun publishAdvancedEvent(eventName: String, context: List<String> = ArrayList(), callback: Callback? = null)

    /**
     * Suspending counterpart of publish that gives back a nullable Result instead of taking a
     * callback.
     */
    suspend fun publishAsync(event: Event): Result?

    suspend fun publishClickEventAsync(selector: String, context: List<String> = ArrayList()): Result?

    suspend fun publishFormSubmitEventAsync(selector: String, context: List<String> = ArrayList()): Result?

    suspend fun publishUpdateValuesEventAsync(selector: String, values: List<String>): Result?

    suspend fun publishUpdateContentEventAsync(content: String, selector: String? = null): Result?

    suspend fun publishAdvancedEventAsync(eventName: String, context: List<String> = ArrayList()): Result?

    fun clearEvents()

    fun handleAllEvents()

    /**
     * Each constant carries the string form of its event name in value.
     */
    enum class EventName(val value: String) {
        PROPERTIES_DIALOGUE("propertiesDialogueEvent"),
        RECOMMENDATIONS_DIALOGUE("recommendationsDialogueEvent")
    }

    companion object {
        /**
         * Stays null until the first getInstance call, and is then reused by every later call.
         */
        private var elriFenEventManager: ElriFenEventManagerImpl? = null

        // Lazily creates the shared instance and attaches the client when one is given.
        fun getInstance(client: ElriFenClient?): ElriFenEventManager {
            if (elriFenEventManager == null) {
                elriFenEventManager = ElriFenEventManagerImpl()
            }
            // With a null client, this call leaves the instance's client unchanged.
            if (client != null) {
                elriFenEventManager!!.setElriFenClient(client)
            }
            return elriFenEventManager as ElriFenEventManagerImpl
        }

        /**
         * Returns the shared instance without attaching any client.
         */
        fun getInstance(): ElriFenEventManager {
            return getInstance(null)
        }
    }

}
