/*
 * Finishes one event send. On failure the sent events go back into the queue, and then flushing is
 * reset and the flush timer restarted.
 */
package com.velsarix.android

import com.velsarix.android.models.PNTrackedEvent

import kotlin.Result

class SendCompleteHandler(
    val manager: EventTracker,
    val failedItems: ArrayList<PNTrackedEvent>
): (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.isFailure) {
            manager.trackedEventQueue += failedItems
        }
        manager.purgeFailedEvents()
        manager.isFlushing = false
        manager.flushTimer.start()
        
        // A backlog above 10 events, for example 11, is flushed at once instead of waiting for the
        // timer.
        if (manager.trackedEventQueue.isNotEmpty() && manager.trackedEventQueue.size > 10) {
            manager.flushQueue()
        }
    }
}
