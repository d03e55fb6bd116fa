package com.velsarix.android.appmessages

import com.velsarix.android.PNHelpers
import com.velsarix.android.PushLoggerHolder

/** WebView error handler */
class AppMessageLoadErrorHandler(
    private val controller: AppMessageController,
    private val appMessageId: String
) : (Throwable) -> Unit {
    /**
     * Logs the full stack trace, then posts a RetryRunnable for the same message id to the main
     * thread.
     */
    override fun invoke(error: Throwable) {
        PushLoggerHolder.logger.error(error.stackTraceToString())
        PNHelpers.runOnMainThread(RetryRunnable(controller, appMessageId))
    }
}
