/*
 * Passes each loaded application config to the SDK's handler for the initial config load.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

class ConfigLoadedReference(
    private val sdk: PushSDK
) : (PNApplicationConfig) -> Unit {
    override fun invoke(appConfig: PNApplicationConfig) {
        sdk.handleSDKAppConfigInitialLoadCompleted(appConfig)
    }
}
