/*
 * Hands any thrown error to the SDK's load-failure handler.
 */
package com.velsarix.android

class ErrorReportingReference(
    private val sdk: PushSDK
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        sdk.handleSDKLoadFailureWithError(error)
    }
}
