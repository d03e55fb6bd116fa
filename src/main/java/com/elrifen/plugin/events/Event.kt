package com.elrifen.plugin.events

/**
 * An event published through the event manager. Handlers subscribe under its name; the manager
 * stamps the screen it was published on and remembers which handlers have seen it.
 */
abstract class Event {
    abstract var name: String

    /**
     * Screen the event was published on.
     */
    var location: String? = null

    val screenName: String?
        get() = location

    private val handlers = HashSet<String>()

    val handledBy: Set<String>
        /**
         * Copied under the same lock as addHandledBy, so callers can iterate the copy while
         * handlers are still being added.
         */
        @Synchronized get() = HashSet(handlers)

    @Synchronized
    fun addHandledBy(uuid: String) {
        handlers.add(uuid)
    }
}
