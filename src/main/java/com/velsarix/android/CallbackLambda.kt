package com.velsarix.android

internal class CallbackLambda(
    private val TAG: String,
    private val callback: (customerEvent: PushSDK) -> Unit,
) : (Any?) -> (Unit) {
    /**
     * The argument must be a PushSDK, or the cast throws. The callback runs through
     * ECommConfigGuard after the provider config loads, and load errors are logged under TAG.
     */
    override fun invoke(it: Any?) {
        (it as PushSDK).let { sdk ->
            sdk.provider.fetchConfig(
                success = ECommConfigGuard(callback),
                error = ConfigLoadFailureLogger(TAG)
            )
        }
    }
}
