/*
 * Timer callback that reads the tracker's stored runtime count and asynchronously saves it plus
 * one on every tick.
 */
package com.velsarix.android.session

import com.velsarix.android.PeriodicTimer

internal class RuntimeCountIncrementer(
    private val tracker: LifetimeSessionTracker,
) : (PeriodicTimer) -> Unit {
    override fun invoke(timer: PeriodicTimer) {
        val runCount = tracker.storage.getLong("runtime")
        tracker.storage.saveAsync(runCount + 1L, "runtime")
    }

}
