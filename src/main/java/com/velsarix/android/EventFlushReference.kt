package com.velsarix.android

/**
 *  EventFlushReference
 *
 *  Flushes the event queue each time the timer advances.
 */
class EventFlushReference(
    private val eventHandler: EventTracker
) : (PeriodicTimer) -> Unit {
    override fun invoke(timer: PeriodicTimer) {
        // The flush runs on every timer tick, whether or not the queue holds any events.
        eventHandler.flushQueue()
    }
}
