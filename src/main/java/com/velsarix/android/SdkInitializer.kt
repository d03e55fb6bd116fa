/*
 * Starts a config fetch, passing ConfigValidator as the config callback and ConfigErrorLogger as
 * the error callback.
 */
package com.velsarix.android

class SdkInitializer : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        sdk.provider.fetchConfig(ConfigValidator(), ConfigErrorLogger)
    }
}
