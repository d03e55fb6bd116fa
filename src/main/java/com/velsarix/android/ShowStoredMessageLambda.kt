/*
 * Chooses which in-app message to show: a stored pending message wins; failing that, with hasUrl
 * prompt messages are loaded, otherwise an eligible pending message is displayed or the display
 * timer restarted. Does nothing without an appMessagesManager.
 */
package com.velsarix.android

import com.velsarix.android.appmessages.NoOpErrorHandler

class ShowStoredMessageLambda(private val sdk: PushSDK) : (Boolean) -> Unit {
    override fun invoke(hasUrl: Boolean) {
        val appMessagesManager = sdk.appMessagesManager
        if (appMessagesManager == null) {
            return
        }
        val pending = appMessagesManager.pendingMessage

        var loadStep = false

        if (pending != null) {
            PushLoggerHolder.logger.verbose("Showing stored appmessage ${pending.name}")
            // Cleared before show so a later invocation does not find the same stored message
            // again.
            appMessagesManager.pendingMessage = null
            appMessagesManager.show(pending, true)
            loadStep = true
        }

        if (!loadStep) {
            if (hasUrl) {
                // Load errors are ignored through the no-op handler.
                appMessagesManager.loadPromptMessages(NoOpErrorHandler.NO_OP)
            } else {
                PushLoggerHolder.logger.verbose("Not showing stored appmessage")
                val next = appMessagesManager.selectEligibleMessage(appMessagesManager.pendingMessages)
                if (next != null) {
                    appMessagesManager.displayMessage(next)
                    loadStep = true
                }
                if (!loadStep) {
                    appMessagesManager.displayTimer.start()
                }
            }
        }
    }
}
