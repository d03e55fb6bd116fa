package com.velsarix.android

import java.util.TimerTask

/**
 * One scheduled run of a PeriodicTimer: counts the tick, calls the callback, then runs afterTick.
 */
class ScheduledTimerTask(
    private val timer: PeriodicTimer,
    private val callback: PeriodicCallback,
    private val afterTick: () -> Unit
) : TimerTask() {
    override fun run() {
        // The counter is shared by every timer because it lives in the companion.
        runCount++
        callback(timer)
        // afterTick runs after the callback, so a timer that does not repeat still makes its one
        // call before it stops.
        afterTick()
    }

    companion object {
        /**
         * Ticks run by all timers since the process started.
         */
        @JvmStatic
        var runCount: Long = 0L
    }
}
