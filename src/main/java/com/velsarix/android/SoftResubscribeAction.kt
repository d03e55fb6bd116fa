/*
 * Ends a soft unsubscribe: when the stored _pnSoftUnsubscribe flag is true, it tracks
 * SOFT_RESUBSCRIBE and stores false, and otherwise it only logs.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction

class SoftResubscribeAction : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        val settings = sdk.settings
        // A missing flag reads as false, so a user who never soft-unsubscribed only gets the info
        // log.
        val isUnsubscribed = settings.store.prefs
            .getBoolean("_pnSoftUnsubscribe", false)

        if (isUnsubscribed) {
            PushLoggerHolder.logger.info("The user's notifications have been resumed.")

            sdk.subscriber.trackEvent(PNTrackedEventAction.SOFT_RESUBSCRIBE, null)

            settings.store.saveAsync(false, "_pnSoftUnsubscribe")
        } else {
            PushLoggerHolder.logger.info("The user is not in a soft unsubscribe status.")
        }
    }

    companion object {
        /**
         * Shared instance; the class holds no state.
         */
        val instance = SoftResubscribeAction()
    }
}
