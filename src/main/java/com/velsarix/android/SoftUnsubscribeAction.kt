/*
 * Starts a soft unsubscribe: unless _pnSoftUnsubscribe is already true, it tracks SOFT_UNSUBSCRIBE
 * and stores true.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction

class SoftUnsubscribeAction : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        val settings = sdk.settings
        val isAlreadyUnsubscribed = settings.store.prefs
            .getBoolean("_pnSoftUnsubscribe", false)

        // Checked first so that a repeated call neither tracks a second SOFT_UNSUBSCRIBE event nor
        // rewrites the flag.
        if (isAlreadyUnsubscribed) {
            PushLoggerHolder.logger.info("The user is already in soft unsubscribe status.")
        } else {
            PushLoggerHolder.logger.info("The user's notifications have been paused.")

            sdk.subscriber.trackEvent(PNTrackedEventAction.SOFT_UNSUBSCRIBE, null)

            settings.store.saveAsync(true, "_pnSoftUnsubscribe")
        }
    }

    companion object {
        /**
         * Shared instance; the class holds no state.
         */
        val instance = SoftUnsubscribeAction()
    }
}
