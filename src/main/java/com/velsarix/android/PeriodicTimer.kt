/*
 * Runs a PeriodicCallback through a ScheduledTimerTask on a java.util.Timer thread with a random
 * name. start and stop are guarded by active, so repeated calls do nothing. stop discards the
 * timer, so the next start builds a fresh one.
 */
package com.velsarix.android

import java.util.Timer

class PeriodicTimer(
    callback: PeriodicCallback,
    private val periodMillis: Long = 1L,
    autoStart: Boolean = true,
    private val repeating: Boolean = true) {
    internal val repeats: Boolean get() = repeating
    private var timer: Timer? = null
    private val pendingTasks = mutableSetOf<PeriodicTimerTask>()
    private var active = false
    private var paused = false
    private val callback: PeriodicCallback

    init {
        this.callback = callback

        if (autoStart) {
            this.start()
        }
    }

    fun start() {
        if (active) return

        active = true
        timer?.cancel()

        val newTimer = Timer(PNHelpers.generateRandomString())
        // periodMillis is multiplied by 1000: a value of 60 gives a first run after 60,000 ms and
        // then a run every 60,000 ms.
        newTimer.schedule(
            ScheduledTimerTask(this, callback, TimerTaskListGetter(this)),
            1000 * periodMillis,
            1000 * periodMillis
        )
        timer = newTimer
    }

    fun stop() {
        if (!active) return

        active = false
        timer?.cancel()
        timer = null
    }
}
