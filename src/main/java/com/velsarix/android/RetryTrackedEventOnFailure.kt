package com.velsarix.android

import com.velsarix.android.models.PNTrackedEvent

class RetryTrackedEventOnFailure(
    private val eventHandler: EventTracker,
    private val event: PNTrackedEvent,
) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        // Success leaves the queue as it is.
        if (result.isFailure) {
            // send failed.
            // push the event back into the tracked event queue
            // so we can retry it
            val eventQueue = arrayListOf(event)

            // The failed event goes to the front of the queue so it is retried before newer
            // events. Assigning a new list triggers the persisting property.
            eventHandler.trackedEventQueue =
                (eventQueue + eventHandler.trackedEventQueue) as ArrayList<PNTrackedEvent>
        }
    }
}
