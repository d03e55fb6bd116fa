/*
 * Keeps published events in insertion order, with every method synchronized on the queue; getQueue
 * returns a copy, so callers iterate a snapshot while other threads add or clear.
 */
package com.elrifen.plugin.events

internal class EventQueue {

    private val myQueue = mutableListOf<Event>()

    @Synchronized
    fun addEvent(event: Event) {
        myQueue.add(event)
    }

    @Synchronized
    fun getQueue(): List<Event> = ArrayList(myQueue)

    @Synchronized
    fun clearEvents() {
        myQueue.clear()
    }

    @Synchronized
    fun removeByScreenName(screenName: String?) {
        val events = mutableListOf<Event>()
        myQueue.forEach {
            if (screenName == null || screenName == it.screenName) {
                events.add(it)
            }
        }
        myQueue.clear()
        myQueue.addAll(events)
    }
}
