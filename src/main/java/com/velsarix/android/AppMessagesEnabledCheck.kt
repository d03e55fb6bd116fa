/*
 * Runs as a function of an SDK and its application config. When FEAT_APP_MESSAGES is flagged and
 * the SDK has an app message manager, it calls handleInteraction with null. Without the flag it
 * logs that app messages are disabled.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

class AppMessagesEnabledCheck : (PushSDK, PNApplicationConfig) -> Unit {
    override fun invoke(sdk: PushSDK, config: PNApplicationConfig) {
        if (config.flags.contains("FEAT_APP_MESSAGES")) {
            sdk.appMessagesManager?.let {
                it.handleInteraction(null)
                throw NullPointerException()
            }
        } else {
            PushLoggerHolder.logger.error("App Messages are not currently enabled for this application")
        }
    }
}
