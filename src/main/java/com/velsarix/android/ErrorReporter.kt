/*
 * Forwards every throwable it receives to the SDK's load-failure handling.
 */
package com.velsarix.android

internal class ErrorReporter(private val sdk: PushSDK) : (Throwable) -> (Unit) {
    override fun invoke(throwable: Throwable) {
        sdk.handleSDKLoadFailureWithError(throwable)
    }
}
