package com.elrifen.plugin.events

/**
 * Receives the events it subscribed to.
 */
interface EventHandler {
    /**
     * Called for each published event whose name this handler subscribed under.
     */
    fun handleEvent(event: Event)
}
