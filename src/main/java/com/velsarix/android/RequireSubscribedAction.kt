/*
 * Wraps an SDK action so it runs only while settings report the user as subscribed, and otherwise
 * only logs a warning.
 */
package com.velsarix.android

class RequireSubscribedAction(private val action: (PushSDK) -> Unit) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        if (!sdk.settings.isSubscribed) {
            PushLoggerHolder.logger.warn("User is not currently subscribed and can not use this method.")
        } else {
            this.action(sdk)
        }
    }
}
