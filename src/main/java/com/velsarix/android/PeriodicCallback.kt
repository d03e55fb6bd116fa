package com.velsarix.android

/**
 * Called on every tick of a PeriodicTimer.
 */
typealias PeriodicCallback = (PeriodicTimer) -> Unit

/**
 * Another name for ScheduledTimerTask; both refer to one class.
 */
typealias PeriodicTimerTask = ScheduledTimerTask
