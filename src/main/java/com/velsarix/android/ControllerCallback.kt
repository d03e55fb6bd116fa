package com.velsarix.android

import com.velsarix.android.appmessages.AppMessageController2

class ControllerCallback(
    private val callback: SdkLoadCompleteHandler
) : (AppMessageController2, Throwable?) -> Unit {
    override fun invoke(controller: AppMessageController2, error: Throwable?) {
        // A load error is only logged; the callback always gets the controller, even when an error
        // occurred.
        if (error != null) {
            PushLoggerHolder.logger.error(error.toString())
        }

        callback.invoke(controller)
    }
}
