package com.velsarix.android

/**
 * Runs after each tick; a timer that does not repeat is stopped after its first tick.
 */
class TimerTaskListGetter(private val timer: PeriodicTimer) : () -> Unit {
    override fun invoke() {
        // Stopping happens inside the tick, after the callback has run.
        if (!timer.repeats) timer.stop()
    }
}
