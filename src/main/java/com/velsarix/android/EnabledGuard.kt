/*
 * Wraps an SDK action so that it runs only while the SDK is active; otherwise the action is
 * skipped.
 */
package com.velsarix.android

class EnabledGuard(private val handler: (PushSDK) -> Unit) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        if (sdk.isActive) {
            handler(sdk)
        }
    }
}
