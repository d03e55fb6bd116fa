package com.velsarix.android.appmessages

import com.velsarix.android.PushLoggerHolder

/** After a failed page load: tries the message's page once more, then gives the message up. */
class RetryRunnable(private val controller: AppMessageController, private val appMessageId: String) : Runnable {
    override fun run() {
        // The flag is kept on the controller, so one message gets two loads at most: the first and
        // this retry.
        if (!controller.retried) {
            controller.retried = true
            PushLoggerHolder.logger.verbose("[n] Retrying app message $appMessageId")
            controller.loadContent()
        } else {
            PushLoggerHolder.logger.warn("[n] App message $appMessageId could not be loaded")
            // Giving up clears the shown message, so the next one can show.
            controller.manager.dismiss(false)
        }
    }
}
