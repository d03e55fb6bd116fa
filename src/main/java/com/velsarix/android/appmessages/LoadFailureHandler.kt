/*
 * Handles a failure to load app message data. It logs the error as critical and passes the manager
 * and error to the optional callback. It then sets promptsLoaded to false, so the callback still
 * sees the value from before the failure.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.PushLoggerHolder

internal class LoadFailureHandler(private val manager: AppMessageManager, private val onErrorCallback: ((appMessageManager: AppMessageManager, error: Throwable) -> Unit)?): (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val manager = manager
        PushLoggerHolder.logger.critical("[n] PNAppMessage data could not be loaded. $error")
        if (onErrorCallback != null) {
            onErrorCallback(manager, error)
        }
        manager.promptsLoaded = false
    }
}
