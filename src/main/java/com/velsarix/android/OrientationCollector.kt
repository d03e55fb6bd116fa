/*
 * Collects orientation events from the tracker and stores the newest one on it. For each event it
 * schedules an orientation task on every registered message manager's main handler, then logs the
 * change for the current activity.
 */
package com.velsarix.android

import com.velsarix.android.appmessages.AppMessageManager
import com.velsarix.android.enums.DeviceOrientation
import kotlinx.coroutines.flow.collectLatest
import com.velsarix.android.OrientationTask

class OrientationCollector(private val manager: ActivityLifecycleTracker) {
    suspend fun collectOrientationChanges() {
        // collectLatest cancels an unfinished block when a newer event arrives, and this call
        // suspends for as long as the flow keeps emitting.
        manager.configEvents.collectLatest { deviceOrientation: DeviceOrientation ->
            LOGGER.verbose("[f0] publishing received event for orientation change: $deviceOrientation")
            // The final log reads this value back with !!, so it has to be stored before that log
            // runs.
            manager.orientation = deviceOrientation
            for ((_, value) in ActivityLifecycleTracker.registry) {
                // Every registry value must be an AppMessageManager; any other type throws
                // ClassCastException here.
                val controller = value as AppMessageManager
                LOGGER.verbose("[n] Getting orientation change handler: " + if (controller.displayedMessage != null) controller.displayedMessage!!.messageId else null)
                // Each task runs 100 ms later on that manager's own main handler, with 0 as its
                // second argument.
                controller.mainHandler.postDelayed(OrientationTask(controller, 0), 100)
            }
            val activity = manager.currentActivity
            if (activity != null)
                LOGGER.verbose("[f0] Orientation changed: " + manager.orientation!!.name + " on " + ActivityLifecycleTracker.describeActivity(
                    activity
                ))
        }
    }
}
