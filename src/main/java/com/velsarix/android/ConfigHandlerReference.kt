/*
 * Passes a loaded application config on to the SDK's initial-load-completed handler.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

class ConfigHandlerReference(private val sdk: PushSDK): (PNApplicationConfig) -> Unit {
    override fun invoke(config: PNApplicationConfig) {
        sdk.handleSDKAppConfigInitialLoadCompleted(config)
    }
}
