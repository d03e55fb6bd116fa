/*
 * A timer callback that, when its timer fires, logs and then dismisses the manager's current
 * message, passing false.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.PeriodicTimer
import com.velsarix.android.PushLoggerHolder

internal class AutoDismissCallback(private val manager: AppMessageManager): (PeriodicTimer) -> Unit {
    override fun invoke(timer: PeriodicTimer) {
        PushLoggerHolder.logger.verbose("[n] Auto dismiss")
        manager.dismiss(false)
    }
}
