/*
 * Runs when the app message manager is ready: stores it on the SDK and, the first time only,
 * drains the queued pendingActions.
 */
package com.velsarix.android

import com.velsarix.android.appmessages.AppMessageManager
import com.velsarix.android.models.PNApplicationConfig

@Suppress("MemberVisibilityCanBePrivate")
class SdkLoadCompleteHandler(private val sdk: PushSDK, config: PNApplicationConfig): (AppMessageManager) -> Unit {
    override fun invoke(controller: AppMessageManager) {
        sdk.appMessagesManager = controller

        if (!sdk.isLoadCompleted) {
            sdk.isLoadCompleted = true
            val iterator = PushSDK.pendingActions.iterator()
            while (iterator.hasNext()) {
                // Actions run in queue order, and each is removed only after it runs, so one that
                // throws stays queued.
                iterator.next()(sdk)
                iterator.remove()
            }
            if (sdk.isActive) {
                PushLoggerHolder.logger.debug("SDK Load Completed")
            }
        }
    }
}
