/*
 * Timer callback that asynchronously copies the shared ScheduledTimerTask run count into the
 * tracker's runtime entry on each tick.
 */
package com.velsarix.android.session

import com.velsarix.android.PeriodicTimer
import com.velsarix.android.ScheduledTimerTask

internal class RuntimeSyncHandler(
    private val tracker: SessionTimeTracker,
) : (PeriodicTimer) -> Unit {
    override fun invoke(timer: PeriodicTimer) {
        tracker.storage.saveAsync(ScheduledTimerTask.runCount, "runtime")
    }
}
