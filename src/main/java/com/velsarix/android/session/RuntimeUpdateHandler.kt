/*
 * Timer callback that asynchronously overwrites the tracker's runtime entry with the shared
 * ScheduledTimerTask run count on every tick.
 */
package com.velsarix.android.session

import com.velsarix.android.PeriodicTimer
import com.velsarix.android.ScheduledTimerTask

internal class RuntimeUpdateHandler(
    private val tracker: SessionTimeTracker,
) : (PeriodicTimer) -> Unit {
    override fun invoke(timer: PeriodicTimer) {
        tracker.storage.saveAsync(ScheduledTimerTask.runCount, "runtime")
    }

}
