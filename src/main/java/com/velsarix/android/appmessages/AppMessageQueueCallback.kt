/*
 * A timer callback that, while holding the manager's lock, shows the first eligible message when
 * nothing is displayed. Messages scoped to SESSION_START are filtered out first, so this periodic
 * path never picks them.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.PeriodicTimer
import com.velsarix.android.enums.PNSessionScope
import com.velsarix.android.models.PNAppMessage

internal class AppMessageQueueCallback(private val manager: AppMessageManager): (PeriodicTimer) -> Unit {
    override fun invoke(timer: PeriodicTimer) {
        val manager = manager
        synchronized(this.manager.lock) {
            if (manager.displayedMessage == null) {
                val otherMessages = manager.messages.filter { it.sessionScope != PNSessionScope.SESSION_START }
                val message = manager.selectEligibleMessage(otherMessages)
                if (message != null) {
                    manager.displayMessage(message)
                }
            }
        }
    }
}
