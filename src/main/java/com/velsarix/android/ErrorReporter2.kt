/*
 * Error callback that forwards any throwable to the SDK's load-failure handler.
 */
package com.velsarix.android

class ErrorReporter2(private val sdk: PushSDK) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        sdk.handleSDKLoadFailureWithError(error)
    }
}
