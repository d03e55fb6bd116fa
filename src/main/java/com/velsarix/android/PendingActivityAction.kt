/*
 * Wraps a resumed-activity listener so that it runs once. It first removes the entry stored under
 * key from ActivityLifecycleTracker.listeners, then forwards the activity to owner.
 */
package com.velsarix.android

import android.app.Activity
import com.velsarix.android.PushLoggerHolder.logger
import com.velsarix.android.appmessages.ActivityResumedListener

class PendingActivityAction(
        private val owner: ActivityResumedListener,
        private val key: String
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        logger.verbose("[f0] Executing onNextAvailableActivity for $owner")
        ActivityLifecycleTracker.listeners.remove(key)
        owner.invoke(activity)
    }
}
