/*
 * Runs one of two steps on a shared AppMessageManager, chosen by kind. Any nonzero kind moves
 * displayedMessage into pendingMessage and dismisses it; kind 0 later restores it, acting only
 * while a message is displayed or pending.
 */
package app.ui.misc

import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.appmessages.AppMessageManager

class AppMessageStoreAction(
    val manager: AppMessageManager,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                if (manager.displayedMessage != null || manager.pendingMessage != null) {
                    manager.pendingMessage?.let { stored ->
                        PushLoggerHolder.logger.info("Showing stored appmessage ${stored.id}")
                        manager.pendingMessage = null
                        manager.show(stored, true)
                    } ?: run {
                        PushLoggerHolder.logger.info("Not showing stored appmessage")
                        manager.selectEligibleMessage(manager.pendingMessages)?.also {
                            manager.displayMessage(it)
                        } ?: run {
                            // Reached only when nothing is pending, so a message is displayed, and
                            // selectEligibleMessage found no eligible entry.
                            manager.displayTimer.start()
                        }
                    }
                }
            }
            else -> {
                manager.pendingMessage = manager.displayedMessage
                manager.dismiss(true)
            }
        }
    }
}
