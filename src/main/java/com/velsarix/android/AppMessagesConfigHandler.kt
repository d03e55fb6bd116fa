/*
 * Runs as a function of an SDK and its application config. When the config's flags contain
 * FEAT_APP_MESSAGES, it branches on whether the SDK has an app message manager. Otherwise it logs
 * that app messages are disabled.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

class AppMessagesConfigHandler : (PushSDK, PNApplicationConfig) -> Unit {
    override fun invoke(sdk: PushSDK, config: PNApplicationConfig) {
        if (config.flags.contains("FEAT_APP_MESSAGES")) {
            sdk.appMessagesManager?.let {
                throw NullPointerException()
            }
        } else {
            PushLoggerHolder.logger.error("App Messages are not currently enabled for this application")
        }
    }
}
