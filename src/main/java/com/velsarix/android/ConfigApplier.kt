/*
 * Callback that hands a loaded application config to the SDK's initial-load-completed handler.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

class ConfigApplier(private val sdk: PushSDK) : (PNApplicationConfig) -> Unit {
    override fun invoke(config: PNApplicationConfig) {
        sdk.handleSDKAppConfigInitialLoadCompleted(config)
    }
}
