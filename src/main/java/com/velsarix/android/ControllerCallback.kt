/*
 * Always forwards the AppMessageManager to the load-complete handler; a non-null error is only
 * logged first.
 */
package com.velsarix.android

import com.velsarix.android.appmessages.AppMessageManager

class ControllerCallback(
    private val callback: SdkLoadCompleteHandler
) : (AppMessageManager, Throwable?) -> Unit {
    override fun invoke(controller: AppMessageManager, error: Throwable?) {
        if (error != null) {
            PushLoggerHolder.logger.error(error.toString())
        }

        callback.invoke(controller)
    }
}
