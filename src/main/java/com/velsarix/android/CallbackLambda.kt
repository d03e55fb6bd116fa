/*
 * Given the SDK, asks its provider for config, passing callback wrapped in ECommConfigGuard and
 * logging load failures under TAG.
 */
package com.velsarix.android

import com.velsarix.android.models.PNECommConfig

internal class CallbackLambda(
    private val TAG: String,
    private val callback: (PNECommConfig) -> Unit,
) : (PushSDK) -> Unit {
    override fun invoke(it: PushSDK) {
        it.let { sdk ->
            sdk.provider.fetchConfig(
                success = ECommConfigGuard(callback),
                failure = ConfigLoadFailureLogger(TAG)
            )
        }
    }
}
